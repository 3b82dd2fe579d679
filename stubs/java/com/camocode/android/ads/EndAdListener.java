package com.camocode.android.ads;

/**
 * Stand-in for the ad SDK's listener: told when the closing ad is dismissed.
 */
public interface EndAdListener {
    void onClick();
}

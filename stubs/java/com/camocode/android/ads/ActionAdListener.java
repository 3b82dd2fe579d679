package com.camocode.android.ads;

/**
 * Stand-in for the ad SDK's listener: told when the interstitial step is over.
 */
public interface ActionAdListener {
    void startAction();
}

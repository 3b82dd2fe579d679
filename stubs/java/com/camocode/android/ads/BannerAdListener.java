package com.camocode.android.ads;

/**
 * Stand-in for the ad SDK's listener: told when a banner has loaded.
 */
public interface BannerAdListener {
    void onAdLoaded();
}

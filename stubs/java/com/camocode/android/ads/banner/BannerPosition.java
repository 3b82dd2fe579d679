package com.camocode.android.ads.banner;

/**
 * Stand-in for the ad SDK's banner positions.
 */
public enum BannerPosition {
    BANNER_TOP
}

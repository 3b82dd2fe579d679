package com.camocode.android.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.camocode.android.ads.banner.BannerPosition;
import com.google.android.gms.tagmanager.Container;

/**
 * Stand-in for the ad SDK's AdsWrapper, which no registry serves: it shows no ads. With no ad to
 * show, an interstitial step goes straight on to what follows it.
 */
public class AdsWrapper {

    private static boolean initialised = false;

    private AdsWrapper() {
    }

    public static void setDebugLogLevel(int level) {
    }

    public static boolean isInitilized() {
        return initialised;
    }

    public static void initialiseIIM(Activity activity, Container container) {
        initialised = true;
    }

    public static void loadInterstitial(Activity activity) {
    }

    public static void loadInterstitialWithAction(Activity activity, ActionAdListener listener) {
        listener.startAction();
    }

    public static void loadInterstitialEnd(Activity activity, EndAdListener listener) {
        listener.onClick();
    }

    public static void loadBanner(Activity activity, RelativeLayout layout, BannerPosition position, BannerAdListener listener) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}

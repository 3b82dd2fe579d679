/*
 * Loads the Google Tag Manager container on a background task and hands it to AdsWrapper.
 * initTagManagerAsync runs inside DownloadTagManager and stores the TagManager and ContainerHolder
 * in TagManagerWrapper. initAds starts that task, then polls TagManagerWrapper from the calling
 * thread until a holder appears, so the caller must tolerate sleeping for up to about 1.2 s.
 */
package pl.oblevia.catcapsfree.cosmicmobile.lw.helpers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.camocode.android.ads.AdsWrapper;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import java.util.concurrent.TimeUnit;

import pl.oblevia.catcapsfree.R;

public class AdHelper {

    private AdHelper() {
    }

    private static final String TAG = "AdsWrapper";
    private static final String TAG_CONTAINER_ID = "GTM-XXXXXX";

    /**
     * Reuses a TagManager already stored in TagManagerWrapper or gets one, then loads the
     * container, preferring a fresh copy with the bundled raw default as fallback. The holder is
     * stored whether or not its status succeeded; a failure is only logged.
     */
    public static void initTagManagerAsync(Context context) {
        TagManager tagManager = null;
        if (TagManagerWrapper.getTagManager() == null) {
            tagManager = TagManager.getInstance(context);
        } else {
            tagManager = TagManagerWrapper.getTagManager();
        }
        tagManager.setVerboseLoggingEnabled(false);
        TagManagerWrapper.setTagManager(tagManager);
        PendingResult<ContainerHolder> pending =
                tagManager.loadContainerPreferFresh(TAG_CONTAINER_ID,
                        R.raw.gtm_default_container);
        // Blocks up to one second; this runs from doInBackground, not the UI thread.
        ContainerHolder containerHolder = pending.await(1, TimeUnit.SECONDS);
        if (containerHolder != null) {
            TagManagerWrapper.setContainerHolder(containerHolder);
            if (!containerHolder.getStatus().isSuccess()) {
                Log.e(TAG, "failure loading GTM container");
            } else {
                TagManagerWrapper.setContainerHolder(containerHolder);
            }
            Log.i(TAG, "GTM status: " + containerHolder.getStatus().isSuccess());
        }
    }

    public static void initAds(Activity context) {
        AdsWrapper.setDebugLogLevel(1);
        new DownloadTagManager().execute(context);
        // wait up to 6 x 200 ms for the container to be loaded in the background
        if (TagManagerWrapper.getContainerHolder() == null) {
            // Bounds the poll to six 200 ms sleeps. An interrupted sleep skips i++, so that round
            // is retried without counting.
            int i = 0;
            do {
                try {
                    Thread.sleep(200);
                    i++;
                    Log.i(TAG, "Current wait...." + i + " init: " + TagManagerWrapper.chkProperInit());
                } catch (InterruptedException e) {
                    Log.e(TAG, "Failed to wait for container");
                }

            } while (TagManagerWrapper.getContainerHolder() == null && i < 6);
        }

        ContainerHolder containerHolder = TagManagerWrapper.getContainerHolder();
        // If no holder arrived in time, ads are not initialised here; AdsWrapper is also left
        // alone when it already reports being initialised.
        if (containerHolder != null) {
            Container container = TagManagerWrapper.getContainerHolder().getContainer();

            if (!AdsWrapper.isInitilized()) {
                AdsWrapper.initialiseIIM(context, container);
            }
        }
    }

}

/*
 * AsyncTask that runs AdHelper.initTagManagerAsync on a background thread with the Context given
 * to execute, logging before and after.
 */
package pl.oblevia.catcapsfree.cosmicmobile.lw.helpers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class DownloadTagManager extends AsyncTask<Context, Void, Void> {
    private static final String TAG = "AdsWrapper";

    @Override
    protected void onPreExecute() {
        Log.d(TAG, "Preapring....");
    }

    @Override
    protected Void doInBackground(Context... params) {
        // Only the first parameter is used, so execute must be given at least one Context.
        AdHelper.initTagManagerAsync(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        Log.d(TAG, "Tag manager downloaded...");
    }
}

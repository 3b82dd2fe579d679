package com.google.android.gms.tagmanager;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Tag Manager, which no registry serves. Fresh containers come from Google's
 * servers, which can't be had, so a container is always the default one: the JSON object of macro
 * names to values in the raw resource handed to loadContainerPreferFresh.
 */
public class TagManager {

    private static final String TAG = "TagManager";
    private static TagManager instance;

    private final Context context;
    private final DataLayer dataLayer = new DataLayer();
    private boolean verboseLogging = false;

    private TagManager(Context context) {
        this.context = context;
    }

    public static synchronized TagManager getInstance(Context context) {
        if (instance == null) {
            instance = new TagManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setVerboseLoggingEnabled(boolean enabled) {
        verboseLogging = enabled;
    }

    public DataLayer getDataLayer() {
        return dataLayer;
    }

    public PendingResult<ContainerHolder> loadContainerPreferFresh(String containerId, int defaultContainerResourceId) {
        final ContainerHolder holder = loadDefaultContainer(containerId, defaultContainerResourceId);
        return new PendingResult<ContainerHolder>() {
            @Override
            public ContainerHolder await(long time, TimeUnit units) {
                // Unlike Play services, whose await blocks for up to the given time while a fresh
                // container is fetched, this stub has already read the default container, so its
                // await returns at once and ignores time and units.
                return holder;
            }
        };
    }

    private ContainerHolder loadDefaultContainer(String containerId, int resourceId) {
        try {
            InputStream in = context.getResources().openRawResource(resourceId);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            JSONObject macros = new JSONObject(out.toString("UTF-8"));
            if (verboseLogging) {
                Log.v(TAG, containerId + ": " + macros);
            }
            return new ContainerHolder(new Status(true), new Container(macros, System.currentTimeMillis()));
        } catch (Exception e) {
            Log.e(TAG, "default container " + containerId + " unreadable", e);
            return new ContainerHolder(new Status(false), new Container(new JSONObject(), 0));
        }
    }
}

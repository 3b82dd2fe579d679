/*
 * Keeps one process-wide TagManager and ContainerHolder and exposes container macros, the data
 * layer and the last refresh time through static getters. These getters check chkProperInit and
 * return null until a holder has been set, so callers must handle null before the container
 * arrives. getContainerHolder and getTagManager return the stored values as they are.
 */
package pl.oblevia.catcapsfree.cosmicmobile.lw.helpers;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

/**
 * Static holder that AdHelper fills and reads. The fields are written from the background task and
 * read from the UI thread; the holder is volatile, so a holder set there is seen by the poll.
 */
public class TagManagerWrapper {
    private static final String TAG = "AdsWrapper";
    private TagManagerWrapper() {
    }

    /**
     * Stored by initTagManagerAsync before it sets the holder.
     */
    private static TagManager tagManager = null;
    private static volatile ContainerHolder containerholder = null;

    /**
     * True whenever any holder has been set, including one whose load status failed, since those
     * are stored too.
     */
    public static boolean chkProperInit() {
        return (containerholder == null) ? false : true;
    }

    /**
     * Returns the holder as stored, which is null until the background load sets it.
     */
    public static ContainerHolder getContainerHolder() {
        chkProperInit();
        return containerholder;
    }

    public static void setTagManager(TagManager tagmgr) {
        tagManager = tagmgr;
    }

    public static TagManager getTagManager() {
        return tagManager;
    }

    public static void setContainerHolder(
            ContainerHolder containerHolderbuild) {
        containerholder = containerHolderbuild;
    }

    public static Container getContainer() {
        return chkProperInit() ? containerholder.getContainer() : null;
    }

    /**
     * Returns null until a holder is set; otherwise asks the stored TagManager for its data layer.
     */
    public static DataLayer getDataLayer() {
        return chkProperInit() ? tagManager.getDataLayer() : null;
    }

    public static void setVerboseLogging(Boolean val) {
        if (chkProperInit())
            tagManager.setVerboseLoggingEnabled(val);
    }

    /**
     * Each macro getter reads the holder's current container on every call rather than a cached
     * copy.
     */
    public static String getMacroStringValue(String type) {
        return chkProperInit() ? containerholder.getContainer().getString(type) : null;
    }

    public static Boolean getMacroBooleanValue(String type) {
        // The conditional boxes the primitive result, so the null branch is allowed; before a
        // holder is set this returns null rather than false.
        return chkProperInit() ? containerholder.getContainer().getBoolean(type) : null;
    }

    public static Double getMacroDoubleValue(String type) {
        return chkProperInit() ? containerholder.getContainer().getDouble(type) : null;
    }

    public static Long getMacroLongValue(String type) {
        return chkProperInit() ? containerholder.getContainer().getLong(type) : null;
    }

    public static Long getLastRefreshTime() {
        return chkProperInit() ? containerholder.getContainer().getLastRefreshTime() : null;
    }
}

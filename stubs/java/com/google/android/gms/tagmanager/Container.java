package com.google.android.gms.tagmanager;

import org.json.JSONObject;

/**
 * Stand-in for Tag Manager's Container: macro values by name, 0, false or "" for a missing name.
 */
public class Container {

    private final JSONObject macros;
    private final long lastRefreshTime;

    Container(JSONObject macros, long lastRefreshTime) {
        this.macros = macros;
        this.lastRefreshTime = lastRefreshTime;
    }

    public String getString(String key) {
        return macros.optString(key);
    }

    public boolean getBoolean(String key) {
        return macros.optBoolean(key);
    }

    public double getDouble(String key) {
        return macros.optDouble(key, 0);
    }

    public long getLong(String key) {
        return macros.optLong(key);
    }

    public long getLastRefreshTime() {
        return lastRefreshTime;
    }
}

/*
 * Static helpers over one private SharedPreferences file. Reads and writes go through getPrefs
 * each time, so any Context that reaches the same app gives the same values, and writes are queued
 * with apply.
 */
package com.jalderen.secureemikeygen.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference file. Strings read as "" and booleans as false until they are set.
 */
public class SharedPrefs {

    private static final String PREFS_NAME = "SecureEMIKeygen";

    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringValue(String key, Context context) {
        // A key stored with a null value is removed by SharedPreferences, so it reads back as ""
        // as well.
        return getPrefs(context).getString(key, "");
    }

    public static void setStringValue(String key, String value, Context context) {
        // apply updates the in-memory copy at once and writes to disk later, so a read right after
        // this sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    public static boolean isBooleanSet(Context context, String key) {
        return getPrefs(context).getBoolean(key, false);
    }

    public static void setABoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }
}

package com.dalneno.videopaper.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalneno.corelib.common.AppGlobals;

/**
 * What the automatic update check remembers: when it last ran and the version the user chose to
 * ignore in the update dialog.
 */
public class UpdatePrefs {

    private static final String PREFS_NAME = "soft_update";
    private static final String KEY_LAST_CHECK_TIME = "last_check_time";
    private static final String KEY_IGNORED_VERSION = "ignored_version";

    private static UpdatePrefs instance;
    private static SharedPreferences prefs;

    private UpdatePrefs() {
        prefs = AppGlobals.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized UpdatePrefs getInstance() {
        if (instance == null) {
            instance = new UpdatePrefs();
        }
        return instance;
    }

    public static void setLastCheckTime(long time) {
        getInstance();
        prefs.edit().putLong(KEY_LAST_CHECK_TIME, time).apply();
    }

    public static void setIgnoredVersion(String version) {
        getInstance();
        prefs.edit().putString(KEY_IGNORED_VERSION, version).apply();
    }

    /** The version name the user asked not to be told about again, or null. */
    public static String getIgnoredVersion() {
        getInstance();
        return prefs.getString(KEY_IGNORED_VERSION, null);
    }
}

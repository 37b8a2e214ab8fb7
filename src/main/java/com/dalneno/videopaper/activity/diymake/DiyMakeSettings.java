/*
 * Keeps integer values under string keys in one private SharedPreferences file. A single lazily
 * created instance is shared by all callers. getCount and setCount use the same store as getInt
 * and putInt, so a key set through one pair is read back through the other.
 */
package com.dalneno.videopaper.activity.diymake;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small counters of the DIY screens (how often a work was saved or exported), kept across runs.
 */
public class DiyMakeSettings {
    private static final String PREFS_NAME = "diy_make_settings";
    /**
     * Created on the first getInstance call; synchronized so that two threads cannot make two
     * instances.
     */
    private static DiyMakeSettings instance;
    private final SharedPreferences prefs;

    private DiyMakeSettings(Context context) {
        // Uses the application context, so the shared instance does not keep the caller's activity
        // alive; any later context passed to getInstance is ignored.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized DiyMakeSettings getInstance(Context context) {
        if (instance == null) {
            instance = new DiyMakeSettings(context);
        }
        return instance;
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public void putInt(String key, int value) {
        // apply saves in the background, and a getInt right after this sees the new value because
        // it is already in memory.
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * For example, setCount("saved", 3) followed by getInt("saved", 0) returns 3.
     */
    public int getCount(String key, int def) {
        return getInt(key, def);
    }

    public void setCount(String key, int count) {
        putInt(key, count);
    }
}

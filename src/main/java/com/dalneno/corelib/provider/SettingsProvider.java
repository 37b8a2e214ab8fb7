package com.dalneno.corelib.provider;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import nordaria.config.SettingsStore;

/**
 * The wallpaper and lock-screen switches that the app's other processes (the lock screen, the
 * wallpaper service) read too: lock screen on/off and its sound and volume, desktop sound, the
 * lock configuration and the video the lock screen plays. Each change is announced
 * under CONTENT_URI through ProviderNotifier.
 */
public class SettingsProvider {

    public static final String PREFS = "videopaper_settings_provider";

    static final String KEY_LOCK_ENABLED = "lock_enabled";
    static final String KEY_LOCK_SOUND = "lock_sound";
    static final String KEY_SOUND = "sound_enabled";
    static final String KEY_LOCK_CONFIG = "lock_config";

    public static Uri contentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".settings/switches");
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
        ProviderNotifier.notifyChanged(context);
    }

    public static boolean isLockEnabled(Context context) {
        return prefs(context).getBoolean(KEY_LOCK_ENABLED, false);
    }

    public static void setLockEnabled(Context context, boolean enabled) {
        put(context, KEY_LOCK_ENABLED, enabled);
    }

    /** The lock sound switch, as the lock screen reads it (its own store). */
    public static boolean isLockVolumeEnabled(Context context) {
        return SettingsStore.getInstance(context).isSoundOnLockEnabled();
    }

    public static void setLockSound(Context context, boolean on) {
        put(context, KEY_LOCK_SOUND, on);
    }

    /** The quick-settings lock-volume switch (through ActionRouter.setAutoPlayEnabled). */
    public static void setAutoPlayEnabled(Context context, boolean enabled) {
        SettingsStore.getInstance(context).putBoolean("sound_on_lock_enabled", enabled);
        ProviderNotifier.notifyChanged(context);
    }

    public static void setSoundEnabled(Context context, boolean enabled) {
        put(context, KEY_SOUND, enabled);
    }

    /** Stores the lock configuration the lock screen process starts with. */
    public static void initLockConfig(Context context, String config) {
        prefs(context).edit().putString(KEY_LOCK_CONFIG, config).apply();
        ProviderNotifier.notifyChanged(context);
    }

    /** The JSON of the video the lock screen plays ({"id": ...}, the lock configuration), or null. */
    public static String getLockVideoInfo(Context context) {
        return prefs(context).getString(KEY_LOCK_CONFIG, null);
    }
}

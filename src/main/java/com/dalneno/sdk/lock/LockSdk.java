package com.dalneno.sdk.lock;

import android.content.Context;

import com.baidu.screenlock.LockAPI;

import nordaria.config.SettingsStore;

/**
 * The app's switch for its lock screen service.
 */
public class LockSdk {

    public static boolean isServerEnabled(Context context) {
        return SettingsStore.getInstance(context).isServiceEnabled();
    }

    /** Starts the lock service when a lock was set (see LockToHomeService's start) and the service is on. */
    public static void startIfNeeded(Context context) {
        if (isServerEnabled(context) && SettingsStore.getInstance(context).getBoolean("lock_enabled", false)) {
            LockAPI.startLockService(context);
        }
    }
}

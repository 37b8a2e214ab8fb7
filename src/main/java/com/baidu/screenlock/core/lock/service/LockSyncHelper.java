package com.baidu.screenlock.core.lock.service;

import android.content.Context;
import android.content.Intent;

import com.baidu.screenlock.core.lock.lockcore.manager.LockManager;
import com.baidu.screenlock.lockcore.service.LockService;

import nordaria.config.SettingsStore;
import nordaria.log.ErrorLogger;

/**
 * Keeps the lock service's state in line with the stored settings: whether the lock is on, and
 * that the service runs while it is.
 */
public class LockSyncHelper {

    public interface SyncCallback {
        void onResult(boolean success);
    }

    private static final String KEY_SYNCED = "lock_state_synced";

    /** Answers whether the stored state is in sync, that is the lock is enabled and already synced. */
    public static void checkState(Context context, SyncCallback callback) {
        boolean synced = SettingsStore.getInstance(context).getBoolean(KEY_SYNCED, false)
                && LockManager.isLockEnabled(context);
        callback.onResult(synced);
    }

    /** The state is in sync: make sure the service runs. */
    public static void onStateReady(Context context) {
        startService(context);
    }

    /** Forgets the synced state, so the next check starts the lock afresh. */
    public static void reset(Context context) {
        SettingsStore.getInstance(context).putBoolean(KEY_SYNCED, false);
    }

    /** Records that the running service matches the stored settings. */
    public static void sync(Context context) {
        SettingsStore.getInstance(context).putBoolean(KEY_SYNCED, SettingsStore.getInstance(context).isServiceEnabled());
    }

    private static void startService(Context context) {
        try {
            context.startService(new Intent(context, LockService.class));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}

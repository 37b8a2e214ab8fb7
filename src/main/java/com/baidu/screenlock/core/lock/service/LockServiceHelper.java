package com.baidu.screenlock.core.lock.service;

import android.content.Context;

import com.baidu.screenlock.core.lock.lockcore.manager.LockManager;
import com.baidu.screenlock.core.lock.lockcore.manager.LockState;

/**
 * Brings the locker up for the lock service (once, until released) and takes it down when the
 * service goes.
 */
public class LockServiceHelper {

    private static LockServiceHelper instance;

    private final Context context;

    private LockServiceHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LockServiceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LockServiceHelper(context);
        }
        return instance;
    }

    /** Marks the locker active, so the service does not start it again for the next screen-off. */
    public void ensureLockStarted() {
        if (!LockManager.isLockerActive(context)) {
            LockManager.setLockerActive(true);
            LockState.hasLaunched = false;
            LockState.launchStarted = false;
        }
    }

    /** The user got past the system keyguard: the lock of this screen-off is over. */
    public void onUserPresent() {
        LockState.launchStarted = false;
        LockManager.resetLockState();
    }

    public void release() {
        LockManager.setLockerActive(false);
        LockManager.resetLockState();
    }
}

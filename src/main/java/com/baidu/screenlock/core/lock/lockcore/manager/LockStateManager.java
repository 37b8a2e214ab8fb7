package com.baidu.screenlock.core.lock.lockcore.manager;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Whether the lock screen is up: the app's own lock view while it is attached to the window, or
 * else the system keyguard.
 */
public class LockStateManager {

    private static volatile boolean lockAttached;

    public static void onLockAttached(Context context) {
        lockAttached = true;
    }

    public static void onLockDetached(Context context) {
        lockAttached = false;
    }

    public static boolean isLockAttached() {
        return lockAttached;
    }

    public static boolean isScreenLocked(Context context) {
        if (lockAttached) {
            return true;
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }
}

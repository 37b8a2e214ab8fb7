package com.baidu.screenlock.core.lock.lockcore.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the system dialogs being closed (home or recent-apps key) while the lock screen is up;
 * enabled only while the lock view is attached.
 */
public class SystemKeyReceiver extends BroadcastReceiver {

    public static final String REASON_HOME = "homekey";
    public static final String REASON_RECENT = "recentapps";

    private static volatile boolean enabled;
    private static volatile String lastReason;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /** The key last pressed while the lock was up ("homekey", "recentapps"); null when none. */
    public static String getLastReason() {
        return lastReason;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!enabled || !Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            return;
        }
        String reason = intent.getStringExtra("reason");
        if (REASON_HOME.equals(reason) || REASON_RECENT.equals(reason)) {
            lastReason = reason;
        }
    }
}

package com.baidu.screenlock.core.lock.lockcore.manager;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.telephony.TelephonyManager;

import nordaria.config.SettingsStore;
import nordaria.config3.AppContextHolder;
import nordaria.log.ErrorLogger;
import nordaria.lockscreen2.LockConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The system side of the lock: whether it is enabled and showing, the call state, the running
 * processes and tasks, and the usage-stats permission the task checks need.
 */
public class LockManager {

    public interface TaskCallback {
        void onResult(boolean success, ArrayList<RunningTaskUtil.RunningTaskInfo> runningTasks);
    }

    private static volatile boolean lockShowing = false;
    private static volatile boolean forceUnlock = false;
    private static volatile boolean lockerActive = false;

    public static void setLockShowing(boolean showing) {
        lockShowing = showing;
    }

    /** Set when the lock is being taken down by force (a theme test app asked for it). */
    public static void setForceUnlock(boolean force) {
        forceUnlock = force;
    }

    /** Clears the state of one showing at screen off. */
    public static void resetLockState() {
        forceUnlock = false;
        lockShowing = false;
        LockConfig.isUnlocking = false;
    }

    public static boolean isLockEnabled(Context context) {
        return SettingsStore.getInstance(context).getBoolean("lock_enabled", false);
    }

    /** Whether the locker has been started (set by the lock service helper, cleared on release). */
    public static boolean isLockerActive(Context context) {
        return lockerActive;
    }

    public static void setLockerActive(boolean active) {
        lockerActive = active;
    }

    public static boolean hasSystemPassword(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardSecure();
    }

    /** Whether the app may read usage stats (needed for the foreground task checks). */
    public static boolean hasUsageStats(Context context) {
        if (Build.VERSION.SDK_INT < 21) {
            return true;
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            int mode = ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName());
            return mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
    }

    /** The lock works from Lollipop on, where foreground tasks can be read. */
    public static boolean isLockSupported(Context context) {
        return Build.VERSION.SDK_INT >= 21 && isLockEnabled(context);
    }

    /** Whether the lock may show over QQ and WeChat. */
    public static boolean isChatAppLockSupported(Context context) {
        return SettingsStore.getInstance(context).getBoolean("chat_app_lock", true);
    }

    /** True while a call rings or is going on. */
    public static boolean isCallActive() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    /** Whether a call is going on, or the first running process is the phone or in-call process. */
    public static boolean isPhoneProcessRunning(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                return true;
            }
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null || processes.isEmpty() || processes.get(0).processName == null) {
                return false;
            }
            String name = processes.get(0).processName.toLowerCase();
            return name.contains("phone") || name.contains("incall");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public static ArrayList<RunningTaskUtil.RunningTaskInfo> getRunningTasks(Context context, long intervalMs) {
        return RunningTaskUtil.getRunningTasks(context, intervalMs);
    }

    /**
     * Whether a phone or dialer app is among the top count tasks, so the lock must not cover it;
     * with includeOwn, one of this app's own screens counts too.
     */
    public static boolean hasRunningTask(Context context, int count, boolean includeOwn) {
        ArrayList<RunningTaskUtil.RunningTaskInfo> tasks = getRunningTasks(context, 0L);
        int n = Math.min(count, tasks.size());
        for (int i = 0; i < n; i++) {
            String pkg = tasks.get(i).getPackageName();
            if (pkg == null) {
                continue;
            }
            String lower = pkg.toLowerCase();
            if (lower.contains("phone") || lower.contains("dialer") || lower.contains("incall")) {
                return true;
            }
            if (includeOwn && pkg.equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the top count tasks off the main thread and hands them to the callback on the main
     * thread (the callback updates the lock view).
     */
    public static void queryRunningTasks(final Context context, final int count, final TaskCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = true;
                ArrayList<RunningTaskUtil.RunningTaskInfo> tasks = null;
                try {
                    tasks = getRunningTasks(context, 0L);
                    while (tasks.size() > count) {
                        tasks.remove(tasks.size() - 1);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    success = false;
                }
                final boolean result = success;
                final ArrayList<RunningTaskUtil.RunningTaskInfo> found = tasks;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result, found);
                    }
                });
            }
        }).start();
    }
}

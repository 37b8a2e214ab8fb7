package com.baidu.screenlock.core.lock.lockcore.manager;

import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps in the foreground: from the usage stats of the last interval where the system
 * keeps them (API 21+), else from the running tasks.
 */
public class RunningTaskUtil {

    /**
     * How an unlock hands over to the task that runs; the lock views only pass it on to the lock
     * (null: the default).
     */
    public static class Policy {
    }

    public static class RunningTaskInfo {
        private final String packageName;
        private final long lastTimeUsed;

        public RunningTaskInfo(String packageName, long lastTimeUsed) {
            this.packageName = packageName;
            this.lastTimeUsed = lastTimeUsed;
        }

        public String getPackageName() {
            return packageName;
        }

        public long getLastTimeUsed() {
            return lastTimeUsed;
        }
    }

    /**
     * The apps used within the last intervalMs milliseconds (all kept stats for 0), most recent
     * first.
     */
    public static ArrayList<RunningTaskInfo> getRunningTasks(Context context, long intervalMs) {
        ArrayList<RunningTaskInfo> result = new ArrayList<RunningTaskInfo>();
        if (Build.VERSION.SDK_INT >= 21) {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm == null) {
                return result;
            }
            long now = System.currentTimeMillis();
            long begin = intervalMs > 0 ? now - intervalMs : 0;
            List<UsageStats> stats = usm.queryUsageStats(UsageStatsManager.INTERVAL_BEST, begin, now);
            if (stats != null) {
                for (UsageStats s : stats) {
                    result.add(new RunningTaskInfo(s.getPackageName(), s.getLastTimeUsed()));
                }
            }
            java.util.Collections.sort(result, new java.util.Comparator<RunningTaskInfo>() {
                @Override
                public int compare(RunningTaskInfo a, RunningTaskInfo b) {
                    return Long.compare(b.getLastTimeUsed(), a.getLastTimeUsed());
                }
            });
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(5);
            if (tasks != null) {
                for (ActivityManager.RunningTaskInfo t : tasks) {
                    if (t.topActivity != null) {
                        result.add(new RunningTaskInfo(t.topActivity.getPackageName(), 0));
                    }
                }
            }
        }
        return result;
    }
}

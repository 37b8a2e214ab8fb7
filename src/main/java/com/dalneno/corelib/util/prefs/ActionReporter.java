package com.dalneno.corelib.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, across runs, whether and when something was done (a tip shown, a config fetched, a
 * list refreshed), so it can be done once or at most once per interval. Each mark is the time it
 * was set. shouldReport / shouldRefresh answer true once per run of the app.
 */
public class ActionReporter {

    private static final String PREFS = "action_reporter";
    private static SharedPreferences prefs;
    private static final Set<String> sessionMarks = new HashSet<>();

    public static synchronized void init(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    private static synchronized SharedPreferences prefs() {
        if (prefs == null) {
            Context context = com.dalneno.corelib.common.AppGlobals.getAppContext();
            if (context != null) {
                init(context);
            }
        }
        return prefs;
    }

    /** Marks the key as done now. */
    public static void mark(String key) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putLong(key, System.currentTimeMillis()).apply();
        }
    }

    public static boolean isMarked(String key) {
        SharedPreferences p = prefs();
        return p != null && p.contains(key);
    }

    /** When the key was last marked, 0 when never. */
    public static long getTime(String key) {
        SharedPreferences p = prefs();
        return p == null ? 0 : p.getLong(key, 0);
    }

    public static void clear(String key) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().remove(key).apply();
        }
    }

    /** True when the key was marked less than interval milliseconds ago. */
    public static boolean isWithinInterval(long interval, String key) {
        if (!isMarked(key)) {
            return false;
        }
        long elapsed = System.currentTimeMillis() - getTime(key);
        return elapsed >= 0 && elapsed < interval;
    }

    /** True the first time it is asked for the key in this run of the app. */
    public static boolean shouldReport(String key) {
        synchronized (sessionMarks) {
            return sessionMarks.add(key);
        }
    }

    // the names the screens use for the same marks

    public static void record(String key) {
        mark(key);
    }

    public static void markDone(String key) {
        mark(key);
    }

    public static void markTime(String key) {
        mark(key);
    }

    public static void markFlag(String key) {
        mark(key);
    }

    public static void setFlag(String key) {
        mark(key);
    }

    public static void markRefreshed(String key) {
        mark(key);
    }

    public static boolean isRecorded(String key) {
        return isMarked(key);
    }

    public static boolean hasFlag(String key) {
        return isMarked(key);
    }

    public static boolean contains(String key) {
        return isMarked(key);
    }

    public static void clearFlag(String key) {
        clear(key);
    }

    public static boolean isThrottled(long interval, String key) {
        return isWithinInterval(interval, key);
    }

    public static boolean isWithin(long interval, String key) {
        return isWithinInterval(interval, key);
    }

    public static boolean shouldRefresh(String key) {
        return shouldReport(key);
    }
}

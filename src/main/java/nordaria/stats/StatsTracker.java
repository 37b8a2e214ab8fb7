package nordaria.stats;

import android.content.Context;
import android.content.SharedPreferences;

import nordaria.app.AppGlobals;

/**
 * Remembers when a tag (a one-time tip, guide or daily task key) was last marked. A tag counts as
 * set once it has a time; interval checks compare that time with now.
 */
public class StatsTracker {

    private static final String PREFS_NAME = "stats_tracker";
    /** How long a gate stays shut after it opened once. */
    private static final long GATE_INTERVAL = 24 * 60 * 60 * 1000L;
    private static final String COUNT_PREFIX = "count:";

    private static Context context;

    public static void start(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private static SharedPreferences prefs() {
        Context ctx = context != null ? context : AppGlobals.getContext();
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** Marks the tag with the current time. */
    public static void mark(String tag) {
        prefs().edit().putLong(tag, System.currentTimeMillis()).apply();
    }

    public static boolean isMarked(String tag) {
        return prefs().contains(tag);
    }

    public static void clear(String tag) {
        prefs().edit().remove(tag).apply();
    }

    public static long getTime(String tag) {
        return prefs().getLong(tag, 0L);
    }

    /** True when the tag was marked less than interval ms ago. */
    public static boolean isWithinInterval(long interval, String tag) {
        if (!isMarked(tag)) {
            return false;
        }
        long passed = System.currentTimeMillis() - getTime(tag);
        return passed >= 0 && passed < interval;
    }

    /** Opens (true) once per GATE_INTERVAL, marking the tag each time it opens. */
    public static synchronized boolean isGateOpen(String tag) {
        if (isWithinInterval(GATE_INTERVAL, tag)) {
            return false;
        }
        mark(tag);
        return true;
    }

    /** Counts one more occurrence of the tag (counts are kept apart from the tag times). */
    public static synchronized void increment(String tag) {
        prefs().edit().putInt(COUNT_PREFIX + tag, getCount(tag) + 1).apply();
    }

    public static int getCount(String tag) {
        return prefs().getInt(COUNT_PREFIX + tag, 0);
    }

    // names the callers use for marking a tag
    public static void setTag(String tag) { mark(tag); }
    public static void record(String tag) { mark(tag); }
    public static void track(String tag) { mark(tag); }
    public static void markRecorded(String tag) { mark(tag); }
    public static void markTime(String tag) { mark(tag); }
    public static void recordTime(String tag) { mark(tag); }
    public static void markReported(String tag) { mark(tag); }
    public static void setFlag(String tag) { mark(tag); }
    public static void setTagShown(String tag) { mark(tag); }

    // names the callers use for asking whether a tag is set
    public static boolean hasTag(String tag) { return isMarked(tag); }
    public static boolean contains(String tag) { return isMarked(tag); }
    public static boolean getBoolean(String tag) { return isMarked(tag); }
    public static boolean hasFlag(String tag) { return isMarked(tag); }
    public static boolean isFlagSet(String tag) { return isMarked(tag); }
    public static boolean isTagShown(String tag) { return isMarked(tag); }
    public static boolean isRecorded(String tag) { return isMarked(tag); }
    public static boolean hasRecord(String tag) { return isMarked(tag); }

    // names the callers use for clearing a tag
    public static void clearTag(String tag) { clear(tag); }
    public static void clearReported(String tag) { clear(tag); }

    // names the callers use for the interval check
    public static boolean hasRecordedWithin(long interval, String tag) { return isWithinInterval(interval, tag); }
    public static boolean isWithin(long interval, String tag) { return isWithinInterval(interval, tag); }
    public static boolean isReportedWithin(long interval, String tag) { return isWithinInterval(interval, tag); }
}

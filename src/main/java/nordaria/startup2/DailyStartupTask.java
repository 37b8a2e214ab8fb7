package nordaria.startup2;

import java.util.Calendar;

import nordaria.stats.StatsTracker;

/**
 * The day stamp of the app's start-up: the first start of a calendar day is a "new day" for the
 * daily tasks, until the stamp is refreshed.
 */
public class DailyStartupTask {

    static final String TAG_DAILY_STAMP = "tag_daily_startup_stamp";

    /** Stamps today as handled. */
    public static void refreshDailyStamp() {
        StatsTracker.mark(TAG_DAILY_STAMP);
    }

    /** True when the stamp is missing or from an earlier calendar day. */
    public static boolean isNewDay() {
        if (!StatsTracker.isMarked(TAG_DAILY_STAMP)) {
            return true;
        }
        Calendar stamp = Calendar.getInstance();
        stamp.setTimeInMillis(StatsTracker.getTime(TAG_DAILY_STAMP));
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.YEAR) != stamp.get(Calendar.YEAR)
                || now.get(Calendar.DAY_OF_YEAR) != stamp.get(Calendar.DAY_OF_YEAR);
    }
}

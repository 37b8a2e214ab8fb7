package nordaria.startup2;

import android.content.Context;

import nordaria.analytics5.DailyReporter;

/**
 * Runs the once-a-day work on the first start of a day (before the day stamp is refreshed).
 */
public class DailyTaskDispatcher {

    private static DailyTaskDispatcher instance;

    public static synchronized DailyTaskDispatcher getInstance() {
        if (instance == null) {
            instance = new DailyTaskDispatcher();
        }
        return instance;
    }

    public void dispatchNewDay(Context context) {
        if (DailyStartupTask.isNewDay()) {
            DailyReporter.reportDailyDefault(context);
        }
    }
}

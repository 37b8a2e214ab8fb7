package nordaria.net;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Schedules the daily news push checks of the lock screen: one repeating alarm per position
 * (hour:minute, shifted by offset seconds), each sending "action_get_news_push", which the lock
 * service answers by fetching the due news.
 */
public class AdManager2 {

    public static final String ACTION_GET_NEWS_PUSH = "action_get_news_push";

    /** One daily time: index is the hour, value the minute, offset extra seconds. */
    public static class Position {
        public int index;
        public int value;
        public int offset;
    }

    private static AdManager2 instance;

    private Context context;
    private final List<PendingIntent> scheduled = new ArrayList<PendingIntent>();

    public static synchronized AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Replaces the scheduled alarms with one daily alarm per position. */
    public synchronized void setSchedule(Context context, List<Position> positions) {
        cancelAll(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        int requestCode = 0;
        for (Position position : positions) {
            Calendar time = Calendar.getInstance();
            time.set(Calendar.HOUR_OF_DAY, position.index);
            time.set(Calendar.MINUTE, position.value);
            time.set(Calendar.SECOND, position.offset % 60);
            time.set(Calendar.MILLISECOND, 0);
            if (time.getTimeInMillis() <= System.currentTimeMillis()) {
                time.add(Calendar.DAY_OF_MONTH, 1);
            }
            Intent intent = new Intent(ACTION_GET_NEWS_PUSH);
            intent.setPackage(context.getPackageName());
            PendingIntent pending = PendingIntent.getBroadcast(context, requestCode++, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(),
                    AlarmManager.INTERVAL_DAY, pending);
            scheduled.add(pending);
        }
    }

    /** Drops the scheduled alarms, e.g. when the lock service that answers them goes away. */
    public synchronized void release(Context context) {
        cancelAll(context);
        this.context = null;
    }

    private void cancelAll(Context context) {
        Context ctx = context != null ? context : this.context;
        if (ctx == null) {
            scheduled.clear();
            return;
        }
        AlarmManager alarmManager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        for (PendingIntent pending : scheduled) {
            alarmManager.cancel(pending);
        }
        scheduled.clear();
    }
}

/*
 * Schedules a repeating, inexact broadcast of the given action to this app's own package, first
 * firing one interval from now.
 */
package nordaria.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Description: 按固定间隔重复发出广播的闹钟(同一请求码重设时替换旧的)
 */
public class AlarmHelper {

    public static void scheduleAlarm(Context context, int requestCode, long intervalMillis, String action) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(context.getPackageName());
        // With FLAG_UPDATE_CURRENT the same request code and action reuse one PendingIntent, so a
        // later call replaces the earlier schedule.
        PendingIntent pi = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // ELAPSED_REALTIME does not wake the device; a due alarm is delivered when it next wakes.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + intervalMillis,
                intervalMillis, pi);
    }
}

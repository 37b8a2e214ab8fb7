/*
 * Hands out the notification manager and notification builders. On Android 8 and later it creates
 * the app's channel on first use, so builders always have a channel to post to.
 */
package nordaria.common;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Description: 通知管理器与通知构造(Android 8起使用应用的默认通知渠道)
 */
public class NotificationProvider {

    public static final String CHANNEL_ID = "videopaper_default";
    public static final String CHANNEL_NAME = "Videopaper";

    public static NotificationManager getNotificationManager(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created once, and later calls find it and skip creation. Below API 26
        // there are no channels, and the manager is returned as is.
        if (nm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && nm.getNotificationChannel(CHANNEL_ID) == null) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_LOW));
        }
        return nm;
    }

    public static NotificationManager getInstance(Context context) {
        return getNotificationManager(context);
    }

    public static NotificationCompat.Builder createBuilder(Context context) {
        // This call is made only for its side effect: it makes sure the channel exists before a
        // notification with its id is posted.
        getNotificationManager(context);
        return new NotificationCompat.Builder(context, CHANNEL_ID);
    }
}

/*
 * Builds a Notification from the builder. On Android 8+, when a global context exists, it first
 * calls NotificationProvider.getNotificationManager and discards the result, then assigns
 * CHANNEL_ID. Otherwise the notification is built without a channel.
 */
package nordaria.compat;

import android.app.Notification;
import android.os.Build;

import nordaria.app.AppGlobals;
import nordaria.common.NotificationProvider;

/**
 * Description: 生成通知; Android 8起放入应用的默认通知渠道
 */
public class NotificationHelper {

    public static Notification build(Notification.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppGlobals.getContext() != null) {
            NotificationProvider.getNotificationManager(AppGlobals.getContext());
            builder.setChannelId(NotificationProvider.CHANNEL_ID);
        }
        return builder.build();
    }
}

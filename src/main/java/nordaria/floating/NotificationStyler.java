/*
 * Makes a foreground notification ongoing and of minimum priority, then builds it through
 * NotificationHelper.
 */
package nordaria.floating;

import android.app.Notification;

import nordaria.compat.NotificationHelper;

/**
 * Description: 前台服务的常驻通知: 低优先级, 不可滑掉
 */
public class NotificationStyler {

    public static Notification style(Notification.Builder builder) {
        builder.setOngoing(true);
        builder.setPriority(Notification.PRIORITY_MIN);
        return NotificationHelper.build(builder);
    }
}

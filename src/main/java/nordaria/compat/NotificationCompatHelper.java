/*
 * Forwards the builder unchanged to NotificationHelper.build and returns its notification.
 */
package nordaria.compat;

import android.app.Notification;

/**
 * Description: 生成通知, 见NotificationHelper
 */
public class NotificationCompatHelper {

    public static Notification build(Notification.Builder builder) {
        return NotificationHelper.build(builder);
    }
}

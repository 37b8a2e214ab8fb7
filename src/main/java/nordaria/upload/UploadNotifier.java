/*
 * Reports upload outcomes to the user and to analytics. Success is reported only once the queue
 * has no active or pending task, and only after the manager's delay. Each failure logs an
 * analytics event and notifies at once. Both paths build the same notification through
 * showNotification, whose tap broadcasts to NotificationBroadcastReceiver with the isOpen flag.
 */
package nordaria.upload;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.receiver.NotificationBroadcastReceiver;

import nordaria.common.NotificationProvider;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.log.ErrorLogger;

public class UploadNotifier {

    /**
     * UploadThread calls this after removing the finished task from the queue, so hasPendingTasks
     * reflects only the remaining work. If a pending task was just started in its place, no
     * success notification is shown.
     */
    public static void notifyUploadDone(final boolean isOpen) {
        SettingsStore pref = SettingsStore.getInstance(AppGlobals.getContext());
        pref.clear("");

        UploadManager manager = UploadManager.getInstance(AppGlobals.getContext());
        if (!manager.hasPendingTasks()) {
            AppGlobals.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    showNotification(true, isOpen);
                }
            }, UploadManager.DELAY_SERVER_COMPLETED);
        }
    }

    /**
     * An errorCode of -26 logs the event with label fm. Any other code uses sp, the same label
     * that onUploadFailedWithMessage uses.
     */
    public static void onUploadFailed(int errorCode, boolean isOpen) {
        if (errorCode == -26) {
            Analytics.logEvent(AppGlobals.getContext(), 26000011, "fm");
        } else {
            Analytics.logEvent(AppGlobals.getContext(), 26000011, "sp");
        }
        showNotification(false, isOpen);
    }

    public static void onUploadFailedWithMessage(String message, boolean isOpen) {
        Analytics.logEvent(AppGlobals.getContext(), 26000011, "sp");
        showNotification(false, isOpen);
    }

    /**
     * Picks the success or failure strings, then posts with notification id 0 and request code 0.
     * With FLAG_UPDATE_CURRENT, a later call replaces the earlier notification and updates the
     * intent extras rather than stacking a new one.
     */
    private static void showNotification(boolean success, boolean isOpen) {
        try {
            String title = AppGlobals.getContext().getString(R.string.upload_noti_suc_title),
                    content = AppGlobals.getContext().getString(R.string.upload_noti_suc_content);
            if (!success) {
                title = AppGlobals.getContext().getString(R.string.upload_noti_fail_title);
                content = AppGlobals.getContext().getString(R.string.personal_center_upload_retry);
            }
            Intent intent = new Intent(AppGlobals.getContext(),
                    NotificationBroadcastReceiver.class);
            intent.setAction("notification_clicked");
            intent.putExtra("isOpen", isOpen);
            intent.putExtra("click_type", 2);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    AppGlobals.getContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = NotificationProvider
                    .getNotificationManager(AppGlobals.getContext());
            NotificationCompat.Builder builder = NotificationProvider
                    .createBuilder(AppGlobals.getContext());
            builder.setSmallIcon(com.dalneno.adlib.R.drawable.logo).setContentTitle(title)
                    .setContentText(content).setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            notificationManager.notify(0, builder.build());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}

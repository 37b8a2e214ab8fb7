/*
 * Runs an upgrade check and, when a version is offered that the user has not chosen to ignore,
 * posts a notification. Tapping it opens SoftUpdateDialog with the version's details as intent
 * extras. run starts the check, the callback decides whether to notify, and notifyNewVersion
 * builds the notification.
 */
package com.dalneno.videopaper.upgrade;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.UpdatePrefs;

import nordaria.upgrade.UpgradeInfo;

/**
 * The check SoftUpdateService runs in the background: when a newer version is offered and the
 * user has not chosen to ignore it, a notification opens SoftUpdateDialog for it.
 */
class UpdateCheckTask implements Runnable {

    private final Context context;

    UpdateCheckTask(SoftUpdateService service) {
        // The application context outlives the service, so the callback can still use it after the
        // service has stopped.
        this.context = service.getApplicationContext();
    }

    @Override
    public void run() {
        UpgradeChecker.getInstance().checkUpgrade(context, new UpgradeCallback() {
            @Override
            public void onNewVersion(UpgradeInfo upgrade) {
                // The ignore rule compares version names only, so an offer with no version name is
                // always shown.
                if (upgrade.versionName != null && upgrade.versionName.equals(UpdatePrefs.getIgnoredVersion())) {
                    return;
                }
                notifyNewVersion(upgrade);
            }
        });
    }

    void notifyNewVersion(UpgradeInfo upgrade) {
        String title = context.getString(R.string.soft_update_new_version_title);
        Intent intent = new Intent(context, SoftUpdateDialog.class);
        // Needed because the activity is started from a notification, outside any activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("soft_url", upgrade.downloadUrl);
        intent.putExtra("title", title);
        intent.putExtra("click_event", true);
        intent.putExtra("new_version_code", upgrade.versionCode);
        intent.putExtra("new_version", upgrade.versionName);
        intent.putExtra("content", upgrade.logging);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so a newer offer
        // replaces the extras of an earlier one.
        PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.download_prompt)
                .setContentTitle(title)
                .setContentText("V" + upgrade.versionName)
                .setAutoCancel(true)
                .setContentIntent(pi);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // SoftUpdateDialog cancels the notification under this same id.
        manager.notify(R.drawable.download_prompt, builder.build());
    }
}

/*
 * showGuideIfNeeded either finishes at once, or it marks TAG_GUIDE and shows a two-button dialog.
 * It finishes at once when there is no live activity, when notifications are already on, or when
 * the interval check says the guide was shown recently. The positive button sets a preference flag
 * and opens the system notification page. The callback is called from the dialog's dismiss
 * listener, so it runs whichever way the dialog closes.
 */
package nordaria.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;

import nordaria.stats.StatsTracker;

/**
 * Asks the user, at most once in GUIDE_INTERVAL, to switch notifications on when they are off.
 * The callback runs when the guide is over (or was not needed), so later prompts do not overlap.
 */
public class NotificationPermissionManager {

    public interface GuideCallback {
        void onGuideFinished();
    }

    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000. The trailing L makes the
     * last multiplication long.
     */
    private static final long GUIDE_INTERVAL = 7 * 24 * 60 * 60 * 1000L;
    private static final String TAG_GUIDE = "tag_notification_permission_guide";

    public static void showGuideIfNeeded(final Activity activity, final GuideCallback callback) {
        if (activity == null || activity.isFinishing()
                || NotificationPermissionChecker.isEnabled(activity)
                || StatsTracker.isWithinInterval(GUIDE_INTERVAL, TAG_GUIDE)) {
            finish(callback);
            return;
        }
        // The mark is set before the dialog shows, so a dialog the user cancels still counts
        // toward the interval.
        StatsTracker.mark(TAG_GUIDE);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.noti_perm_guide_title)
                .setMessage(R.string.noti_perm_guide_message)
                .setPositiveButton(R.string.noti_perm_guide_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // MainActivity reports the success on its next resume when notifications are on.
                        AppPreferences.getInstance().setNotiPermOpenedReported(true);
                        openSettings(activity);
                    }
                })
                .setNegativeButton(R.string.noti_perm_guide_cancel, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // A dialog is dismissed after either button, a back press or an outside
                        // tap, so this one listener covers every way out.
                        finish(callback);
                    }
                })
                .show();
    }

    private static void openSettings(Activity activity) {
        Intent intent;
        // From API 26 the app's own notification page can be opened directly; earlier versions
        // fall back to the app details page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    private static void finish(GuideCallback callback) {
        // A null callback is allowed and simply skipped.
        if (callback != null) {
            callback.onGuideFinished();
        }
    }
}

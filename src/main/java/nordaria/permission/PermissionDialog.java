/*
 * Shows a transparent dialog with one row for the draw-over-apps permission and one for usage
 * access, and hides each row whose permission is already granted every time show is called. The
 * open buttons send the user to PermissionHelper's settings screens. The close button calls the
 * confirm listener only when both permissions are held, then dismisses. Analytics events record
 * the view, each button, and, on dismiss, any permission that was missing at show time and is now
 * granted.
 */
package nordaria.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.foregroundpaper.R;

import nordaria.dialog2.TransparentDialog;
import nordaria.foreground.PermissionHelper;
import nordaria.media2.DeviceUtils;

public class PermissionDialog extends TransparentDialog {

    /**
     * Kept apart from the dialog context because the settings screens are opened from this
     * Activity.
     */
    private Activity activity;

    public interface OnConfirmListener {
        void onConfirm();
    }

    private OnConfirmListener callback;

    private View usageRow;
    private View alertRow;

    /**
     * Set from the state at show time and cleared once a grant is logged, so each grant is counted
     * once.
     */
    private boolean alertNeeded;
    private boolean usageNeeded;

    public PermissionDialog(@NonNull Activity activity, OnConfirmListener callback) {
        super(activity);
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_dialog_permission);
        // The views exist only after setContentView, which runs here when the platform creates the
        // dialog during its first show.
        bindViews();
    }

    private void bindViews() {
        View tv_open_alert = findViewById(R.id.tv_open_alert);
        View tv_open_usage = findViewById(R.id.tv_open_usage);
        View tv_close = findViewById(R.id.tv_close);

        alertRow = findViewById(R.id.rl_alert_item);
        usageRow = findViewById(R.id.rl_usage_item);

        tv_open_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openAlertSettings();
                Analytics.onEvent(getContext().getApplicationContext(), 31000015, R.string.permission_dlg_open_alert);
            }
        });

        tv_open_usage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openUsageSettings();
                Analytics.onEvent(getContext().getApplicationContext(), 31000015, R.string.permission_dlg_open_usage);
            }
        });

        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs only when both overlay and usage permission are held; the
                // dialog closes either way.
                if (PermissionHelper.hasOverlayAndUsagePermission(getContext())) {
                    if (callback != null) {
                        callback.onConfirm();
                    }
                }
                dismiss();
                Analytics.onEvent(getContext().getApplicationContext(), 31000015, R.string.permission_dlg_confirm);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Must follow super.show(), which creates the views on first display; called before it,
        // the row fields would still be null.
        refreshPermissionState();
        Analytics.onEvent(getContext().getApplicationContext(), 31000015, R.string.permission_dlg_pv);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Compares against the state recorded at show time, so a permission granted while the
        // settings screen was open is logged here, and closing without granting logs nothing.
        if (alertNeeded && PermissionHelper.canDrawOverlays(getContext())) {
            Analytics.onEvent(getContext().getApplicationContext(), 31000015, R.string.permission_dlg_alert_granted);
            alertNeeded = false;
        }
        if (usageNeeded && PermissionHelper.hasUsageStatsPermission(getContext())) {
            Analytics.onEvent(getContext().getApplicationContext(), 31000015, R.string.permission_dlg_usage_granted);
            usageNeeded = false;
        }
    }

    private void refreshPermissionState() {
        boolean alertGranted = PermissionHelper.canDrawOverlays(getContext());
        boolean usageGranted = PermissionHelper.hasUsageStatsPermission(getContext());

        alertRow.setVisibility(alertGranted ? View.GONE : View.VISIBLE);
        usageRow.setVisibility(usageGranted ? View.GONE : View.VISIBLE);

        alertNeeded = !alertGranted;
        usageNeeded = !usageGranted;
    }

    private void openUsageSettings() {
        PermissionHelper.openUsageStatsSettings(activity);
    }

    private void openAlertSettings() {
        PermissionHelper.openPermissionSettings(activity);
        // On ROMs matched by DeviceUtils.isSpecialRom, also tells PermissionHelper to skip the
        // overlay prompt and adds one to its prompt count.
        if (DeviceUtils.isSpecialRom()) {
            PermissionHelper.setSkipOverlayPrompt(true);
            PermissionHelper.increaseOverlayPromptCount();
        }
    }
}

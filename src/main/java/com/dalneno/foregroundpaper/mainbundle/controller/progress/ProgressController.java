package com.dalneno.foregroundpaper.mainbundle.controller.progress;

import android.app.Activity;
import android.app.ProgressDialog;

import com.dalneno.foregroundpaper.R;

/**
 * The waiting dialog of a paper screen: shown with a message while something loads, hidden when
 * it is done. Nothing is shown once the screen is finishing.
 */
public class ProgressController {

    private final Activity activity;
    private ProgressDialog dialog;

    public ProgressController(Activity activity) {
        this.activity = activity;
    }

    public void show(int messageRes) {
        showMessage(activity.getString(messageRes));
    }

    public void showMessage(String message) {
        if (activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new ProgressDialog(activity);
            dialog.setCancelable(false);
        }
        dialog.setMessage(message);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** A pick (requestCode) is being prepared: its file is fetched before it can be used. */
    public void updateProgress(int requestCode) {
        show(R.string.fp_progress_preparing);
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Hides the dialog and lets it go; a later show builds a new one. */
    public void dismiss() {
        hide();
        dialog = null;
    }
}

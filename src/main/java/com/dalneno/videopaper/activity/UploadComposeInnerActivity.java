/*
 * After a successful upload, the first one on this install (flag "tag_upload_video_first" unset)
 * sets the flag and shows UploadTipDialog, finishing only when it is dismissed. Later uploads open
 * the local user's personal center and finish at once.
 */
package com.dalneno.videopaper.activity;

import android.content.DialogInterface;

import com.vellano.account.login.LoginManager;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.widget.UploadTipDialog;

import nordaria.stats.StatsTracker;

/**
 * The maker progress callbacks are no-ops here. Only onUploadSuccess adds behaviour on top of
 * UploadComposeActivity.
 */
public class UploadComposeInnerActivity extends UploadComposeActivity {


    public void onMakeStart() {

    }

    public void onRange(int min, int max) {

    }

    public void onFailedRange(int min, int max) {

    }

    public void onStep(int step) {

    }

    public void onMessage(String message) {

    }

    public void onPair(String key, String value) {

    }

    @Override
    public void onUploadSuccess() {
        super.onUploadSuccess();

        boolean firstCreate = StatsTracker.hasFlag("tag_upload_video_first");

        if (!firstCreate) {
            StatsTracker.setFlag("tag_upload_video_first");
            UploadTipDialog tipDialog = new UploadTipDialog(this, visibleOption);
            // Finishing waits for the dismiss so the tip stays visible until the user closes it.
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            tipDialog.show();
        } else {
            PersonalCenterMainActivity.launch(this, LoginManager.getInstance().getLocalUid(this), true);
            finish();
        }
    }
}

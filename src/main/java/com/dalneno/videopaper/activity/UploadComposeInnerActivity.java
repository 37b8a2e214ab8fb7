package com.dalneno.videopaper.activity;

import android.content.DialogInterface;

import com.vellano.account.login.LoginManager;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.widget.UploadTipDialog;

import nordaria.presenter3.MakerView;
import nordaria.stats.StatsTracker;

/**
 * The MakerView progress callbacks are no-ops here. Only onSaved adds behaviour on top of
 * UploadComposeActivity.
 */
public class UploadComposeInnerActivity extends UploadComposeActivity implements MakerView {


    @Override
    public void onMakeStart() {

    }

    @Override
    public void onRange(int min, int max) {

    }

    @Override
    public void onFailedRange(int min, int max) {

    }

    @Override
    public void onStep(int step) {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onPair(String key, String value) {

    }

    @Override
    public void onSaved() {
        super.onSaved();

        // The flag is absent only before the first save. That time a tip dialog shows and the
        // screen closes when it is dismissed. Later saves go straight to the user's personal
        // center.
        boolean firstCreate = StatsTracker.hasFlag("tag_upload_video_first");

        if (!firstCreate) {
            // The flag is set before the dialog opens, so the tip appears at most once, however
            // the dialog ends.
            StatsTracker.setFlag("tag_upload_video_first");
            UploadTipDialog tipDialog = new UploadTipDialog(this, isPublic);
            tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
            tipDialog.show();
        } else {
            PersonalCenterMainActivity.startForUser(this, LoginManager.getInstance().getLocalUid(this), true, isPublic);
            finish();
        }
    }
}

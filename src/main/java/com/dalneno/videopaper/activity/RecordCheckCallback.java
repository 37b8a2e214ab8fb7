/*
 * Data callback for a user-status check that gates entry to RecorderActivity from MainActivity.
 * onStart shows the activity's loading dialog, and both the loaded path and the failure path
 * dismiss it. When status arrives, a restricted user gets a toast, a logged-in user goes to the
 * recorder if recording is allowed, and a logged-out user is sent into the login flow.
 */
package com.dalneno.videopaper.activity;

import android.content.Context;
import android.content.Intent;

import com.vellano.account.login.AccountManager;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.AccountUtils;
import com.dalneno.corelib.util.IntentUtils;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.presenter.DataCallback;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;
import com.dalneno.videopaper.model.TopicItem;

class RecordCheckCallback extends DataCallback<TopicItem> {
    final MainActivity activity;
    RecordCheckCallback(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onUserStatusLoaded(TopicItem statusItem) {
        super.onUserStatusLoaded(statusItem);
        if(activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }

        // A null status counts as unrestricted, so a missing status item still lets the user
        // continue.
        boolean hasRestrictFlag = statusItem != null? statusItem.hasFlag(8) : false;//禁言
        if(hasRestrictFlag) {
            ToastUtils.show(AppGlobals.getApplicationContext(), "您已被禁言，暂时无法使用该功能");
        } else {
            Context applicationContext = AppGlobals.getApplicationContext();
            AccountManager accountManager = AccountManager.getInstance();
            if(accountManager.isLoggedIn()) {
                // When the audio/video permission check fails, only a toast is shown and the
                // recorder is not started.
                if(!RecorderActivity.canRecordAudioVideo(applicationContext)) {
                    ToastUtils.show(applicationContext, activity.getString(R.string.record_permission_check_fail));
                } else {
                    Intent intent = new Intent(AppGlobals.getApplicationContext(), RecorderActivity.class);
                    IntentUtils.startActivity(AppGlobals.getApplicationContext(), intent);
                }
            } else {
                // The no-network toast does not stop the flow, because login is started either
                // way.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show(activity, activity.getString(R.string.personal_center_no_network));
                }
                AccountUtils.login(activity, new AccountUtils.AccountCallback(activity));
            }
        }
    }

    @Override
    public void onFailure(int errCode) {
        super.onFailure(errCode);
        if(activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The isShowing check avoids a second show call on a dialog that is already visible.
        if (activity.loadingDialog != null && !activity.loadingDialog.isShowing()) {
            activity.loadingDialog.show();
        }
    }
}

/*
 * Handles the record button in the video search results. A logged-in user goes to RecorderActivity
 * if recording audio and video is allowed, or sees a permission toast if not. A logged-out user is
 * sent to login, and a RecordPermissionCallback passes the outcome back to the view.
 */
package com.dalneno.videopaper.search;

import android.content.Intent;
import android.view.View;

import com.vellano.account.login.AccountManager;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.AccountUtils;
import com.dalneno.corelib.util.IntentUtils;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;

class RecordClickListener implements View.OnClickListener {
    final SearchVideoResultView view;

    RecordClickListener(SearchVideoResultView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (AccountManager.getInstance().isLogin()) {
            if (!RecorderActivity.canRecordAudioVideo(view.getContext())) {
                ToastUtils.show(view.getContext(), view.getContext().getString(R.string.record_permission_check_fail));
            } else {
                // The recorder is started from the application context rather than from the view's
                // own context.
                Intent intent = new Intent(AppGlobals.getApplicationContext(), RecorderActivity.class);
                IntentUtils.startActivity(AppGlobals.getApplicationContext(), intent);
            }
            // Returning here keeps a logged-in user out of the login flow below.
            return;
        }
        // The no-network toast only warns; login is tried either way.
        if (!NetworkUtils.isNetworkAvailable(view.getContext())) {
            ToastUtils.show(view.getContext(), view.getContext().getString(R.string.personal_center_no_network));
        }
        AccountUtils.login(view.context, new RecordPermissionCallback(this, view.context));
    }
}

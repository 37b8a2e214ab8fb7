/*
 * Finishes the record flow started by the record button and reaches the activity through that
 * click listener. On start it shows the loading dialog if needed, and on success it hides the
 * dialog. If flag 8 on the topic marks the user as muted, it shows a toast. Otherwise a logged-in
 * user goes to the recorder and anyone else is sent to login. On failure it shows a login-failure
 * toast chosen by network state and then hides the dialog.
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

class MainActivityRecordLoginCallback extends DataCallback<TopicItem> {

  final MainActivityRecordClickListener clickListener;

  MainActivityRecordLoginCallback(MainActivityRecordClickListener clickListener) {
    this.clickListener = clickListener;
  }

  @Override
  public void onSuccess(TopicItem topicItem) {
    super.onSuccess(topicItem);
    if (clickListener.activity.loadingDialog != null) {
      clickListener.activity.loadingDialog.dismiss();
    }
    boolean isForbidden = topicItem != null && topicItem.hasFlag(8);
    if (isForbidden) {
      ToastUtils.show(AppGlobals.getApplicationContext(), "您已被禁言，暂时无法使用该功能");
    } else {
      Context context = AppGlobals.getApplicationContext();
      if (AccountManager.getInstance().isLoggedIn()) {
        // A user without audio and video recording permission gets a toast instead of the
        // recorder.
        if (RecorderActivity.canRecordAudioVideo(context)) {
          // The recorder is started from the application context, not from the activity.
          Intent intent = new Intent(AppGlobals.getApplicationContext(), RecorderActivity.class);
          IntentUtils.startActivity(AppGlobals.getApplicationContext(), intent);
        } else {
          ToastUtils.show(context,
              clickListener.activity.getString(R.string.record_permission_check_fail));
        }
      } else {
        // Being offline only adds a warning toast, and login is still attempted right after it.
        if (!NetworkUtils.isNetworkAvailable(clickListener.activity)) {
          ToastUtils.show(clickListener.activity,
              clickListener.activity.getString(R.string.personal_center_no_network));
        }
        // Login progress goes to RecordLoginProgressCallback, which runs the activity's pending
        // tasks at progress 0. This callback does not open the recorder once login finishes.
        AccountUtils.login(clickListener.activity,
            new RecordLoginProgressCallback(this, clickListener.activity));
      }
    }
  }

  @Override
  public void onFailure(int errorCode) {
    super.onFailure(errorCode);
    // The toast text tells a plain login failure apart from one with no network available.
    if (NetworkUtils.isNetworkAvailable(clickListener.activity)) {
      ToastUtils.show(clickListener.activity, R.string.maker_login_fail);
    } else {
      ToastUtils.show(clickListener.activity, R.string.maker_login_fail_no_net);
    }
    // The dialog is hidden after the toast, whichever toast was shown.
    if (clickListener.activity.loadingDialog != null) {
      clickListener.activity.loadingDialog.dismiss();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (clickListener.activity.loadingDialog != null
        && !clickListener.activity.loadingDialog.isShowing()) {
      clickListener.activity.loadingDialog.show();
    }
  }
}

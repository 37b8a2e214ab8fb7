/*
 * Handles the check made before publishing. On start it shows the activity's loading dialog if the
 * dialog exists and is not already showing. On success it hides the dialog, then either tells a
 * muted user they cannot publish or opens the publish picker. On failure it hides the dialog and
 * asks the user to check the network.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.presenter.DataCallback;
import com.dalneno.videopaper.model.TopicItem;
import com.dalneno.videopaper.publish.activity.PublishSelectActivity;

class MainActivityPublishCallback extends DataCallback<TopicItem> {

  final MainActivity activity;

  MainActivityPublishCallback(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onSuccess(TopicItem topicItem) {
    super.onSuccess(topicItem);
    if (activity.loadingDialog != null) {
      activity.loadingDialog.dismiss();
    }
    // Flag 8 on the returned topic blocks publishing, and a null topic counts as allowed.
    boolean isForbidden = topicItem != null && topicItem.hasFlag(8);
    if (isForbidden) {
      ToastUtils.show(AppGlobals.getApplicationContext(), "您已被禁言，暂时无法使用该功能");
    } else {
      // The stored topic list key and id are cleared to empty strings before the picker starts.
      VideopaperPrefs.getInstance().setTopicListKey("");
      VideopaperPrefs.getInstance().setTopicListId("");
      PublishSelectActivity.start(AppGlobals.getAppContext(), 0);
    }
  }

  @Override
  public void onFailure(int errorCode) {
    super.onFailure(errorCode);
    if (activity.loadingDialog != null) {
      activity.loadingDialog.dismiss();
      // The network toast sits inside the dialog null check, so it shows only when a dialog
      // exists.
      ToastUtils.show(AppGlobals.getApplicationContext(),
          "无法发布视频，请检查你的网络状态后重新发布");
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (activity.loadingDialog != null && !activity.loadingDialog.isShowing()) {
      activity.loadingDialog.show();
    }
  }
}

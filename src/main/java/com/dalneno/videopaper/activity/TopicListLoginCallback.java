/*
 * Decides what happens after the user's topic item is fetched for the record action. An item with
 * flag 8 shows a toast saying the user is muted, and the flow stops. Otherwise the topic name and
 * id are saved to prefs. A logged-in user who can record is sent to RecorderActivity. A logged-out
 * user is warned when offline and sent to login, and TopicListPermissionCallback reloads the
 * screen on success.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;

import com.vellano.account.login.AccountManager;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.AccountUtils;
import com.dalneno.corelib.util.IntentUtils;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.model.TopicItem;
import com.dalneno.videopaper.presenter.DataCallback;
import com.dalneno.videopaper.maker.recorder.RecorderActivity;

class TopicListLoginCallback extends DataCallback<TopicItem> {
    final TopicListActivity topicListActivity;

    TopicListLoginCallback(TopicListActivity topicListActivity) {
        this.topicListActivity = topicListActivity;
    }

    @Override
    public void onSuccess(TopicItem topicItem) {
        super.onSuccess(topicItem);
        // A null item counts as unflagged, so the flow continues.
        boolean blackUser = topicItem != null && topicItem
                .hasFlag(8);
        if (blackUser) {
            ToastUtils.show(AppGlobals.getApplicationContext(),"您已被禁言，暂时无法使用该功能");
            return;
        }

        // Saved before the login check, so they are kept even when login is still needed.
        VideopaperPrefs.getInstance().setTopicListKey(topicListActivity.tagName);
        VideopaperPrefs.getInstance().setTopicListId(topicListActivity.tagId);
        if (AccountManager.getInstance().isLogin()) {
            // Without record permission only a toast is shown and the recorder is not started.
            if (!RecorderActivity.canRecordAudioVideo(topicListActivity.getApplicationContext())) {
                ToastUtils.show(topicListActivity.getApplicationContext(), topicListActivity.getString(R.string.record_permission_check_fail));
                return;
            }
            Intent intent = new Intent(AppGlobals.getApplicationContext(), RecorderActivity.class);
            IntentUtils.startActivity(AppGlobals.getApplicationContext(),intent);
        } else {
            // Being offline only adds a toast; the login call below still runs.
            if (!NetworkUtils.isNetworkAvailable(topicListActivity.getApplicationContext())) {
                ToastUtils.show(topicListActivity.getApplicationContext(),
                        topicListActivity.getString(R.string.personal_center_no_network));
            }
            AccountUtils.login(topicListActivity.getApplicationContext(),
                    new TopicListPermissionCallback(this, topicListActivity.getApplicationContext()));
        }
    }

    @Override
    public void onFailure(int errorCode) {
        super.onFailure(errorCode);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}

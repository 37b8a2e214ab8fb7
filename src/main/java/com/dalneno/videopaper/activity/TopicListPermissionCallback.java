/*
 * Receives the login result started from TopicListLoginCallback. After the base class handling, a
 * result of 0 reloads the topic activity's data, and any other result is ignored.
 */
package com.dalneno.videopaper.activity;

import android.content.Context;

import com.dalneno.corelib.util.AccountUtils;

class TopicListPermissionCallback extends AccountUtils.AccountCallback {
    final TopicListLoginCallback loginCallback;

    TopicListPermissionCallback(TopicListLoginCallback loginCallback, Context context) {
        super(context);
        this.loginCallback = loginCallback;
    }

    @Override
    public void onResult(int result, int code) {
        super.onResult(result, code);
        switch (result) {
            case 0:
                loginCallback.topicListActivity.refreshData();
                break;
            default:
                break;
        }
    }
}

/*
 * Runs the topic item query for the current account and returns synchronously. It then posts the
 * LoadResult through AppGlobals to TopicListResultRunnable, which hands it to the stored callback.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.api.TopicItemApi;
import com.dalneno.videopaper.model.TopicItem;
import com.dalneno.videopaper.presenter.DataCallback;
import com.vellano.account.login.AccountManager;

class TopicListFetchRunnable implements Runnable {
    final TopicListActivity topicListActivity;
    final DataCallback callback;
    TopicListFetchRunnable(TopicListActivity topicListActivity,DataCallback callback) {
        this.topicListActivity = topicListActivity;
        this.callback = callback;
    }

    @Override
    public void run() {
        LoadResult<TopicItem> result = TopicItemApi.query(
                8,
                AccountManager.getInstance().getUserId(AppGlobals.getAppContext()) + "");
        // The result is posted rather than handed straight to the callback, so the callback runs
        // wherever AppGlobals.post delivers it, not on this runnable's thread.
        AppGlobals.post(new TopicListResultRunnable(this, result));
    }
}

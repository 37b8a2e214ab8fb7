/*
 * Delivers a topic item query result to the fetch runnable's callback. Success passes the first
 * item, or null when the list is empty. Failure passes the status code, or -1 when there is no
 * result. Either way, the activity's loading flag is cleared 1200 ms later.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.model.TopicItem;

class TopicListResultRunnable implements Runnable {
    final TopicListFetchRunnable fetchRunnable;
    final LoadResult result;
    TopicListResultRunnable(TopicListFetchRunnable fetchRunnable, LoadResult result) {
        this.fetchRunnable = fetchRunnable;
        this.result = result;
    }

    @Override
    public void run() {
        if (result != null && result.getStatus().isSuccess()) {
            TopicItem item = null;
            if (!result.items.isEmpty()) {
                item = (TopicItem) result.items.get(0);
            }
            // With no callback the result is dropped, but the loading reset is still scheduled.
            if (fetchRunnable.callback != null) {
                fetchRunnable.callback.onSuccess(item);
            }
        } else {
            if (fetchRunnable.callback != null) {
                fetchRunnable.callback.onFailure(result == null ? -1 : result.getStatus().getCode());
            }
        }
        AppGlobals.postDelayed(new TopicListResetRunnable(this), 1200);
    }
}

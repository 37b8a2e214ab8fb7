/*
 * Main-thread completion of loadNewsList. On success it passes the first topic to the caller's
 * callback, or null when the list is empty. Otherwise it passes the status code, or -1 when no
 * result came back. Either way, the controller's loading flag is cleared 1200 ms later.
 */
package com.dalneno.videopaper.presenter;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.model.TopicItem;

class RecommendResultCallbackTask implements Runnable {
	final FetchRecommendResultTask owner;
	final LoadResult<TopicItem> result;

	RecommendResultCallbackTask(FetchRecommendResultTask owner, LoadResult<TopicItem> result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		if (result != null && result.getStatus().isSuccess()) {
			TopicItem topic = null;
			if (!result.items.isEmpty()) {
				topic = result.items.get(0);
			}

			if (owner.callback != null) {
				owner.callback.onSuccess(topic);
			}
		} else {
			if (owner.callback != null) {
				owner.callback.onError(result == null ? -1 : result.getStatus().getCode());
			}
		}

		//延迟释放锁，避免重复点击
		AppGlobals.postDelayed(new ResetLoadingFlagTask(this), 1200);
	}
}

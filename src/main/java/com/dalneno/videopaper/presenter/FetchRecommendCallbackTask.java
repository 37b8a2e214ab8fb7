/*
 * Main-thread follow-up that FetchRecommendTask posts with the topic result it loaded on a worker
 * thread.
 */
package com.dalneno.videopaper.presenter;

import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.model.TopicItem;

class FetchRecommendCallbackTask implements Runnable {
	final FetchRecommendTask owner;
	final LoadResult<TopicItem> result;

	FetchRecommendCallbackTask(FetchRecommendTask owner, LoadResult<TopicItem> result) {
		this.owner = owner;
		this.result = result;
	}

	@Override
	public void run() {
		// The result is checked for null, then for a success status, then for a non-empty list,
		// before the first item is read.
		if (result != null) {
			if (result.getStatus().isSuccess()) {
				if (!result.items.isEmpty()) {
					result.items.get(0);
				}
			}
		}
	}
}

/*
 * Background half of loadNewsList: loads eight topics for the current account's user id, then
 * posts the result to RecommendResultCallbackTask, which delivers it to the caller's callback on
 * the main thread and later releases the controller's loading flag.
 */
package com.dalneno.videopaper.presenter;

import com.vellano.account.login.AccountManager;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.result.LoadResult;
import com.dalneno.videopaper.api.ResourceRepository;
import com.dalneno.videopaper.model.TopicItem;

class FetchRecommendResultTask implements Runnable {
	final VideoPaperAdController owner;
	final ResultCallback<TopicItem> callback;

	FetchRecommendResultTask(VideoPaperAdController owner, ResultCallback<TopicItem> callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void run() {
		// Concatenating onto an empty string means the repository always receives the user id as a
		// String.
		final LoadResult<TopicItem> result = ResourceRepository.loadTopics(8,
						"" + AccountManager.getInstance().getUserId(AppGlobals.getAppContext()));
		AppGlobals.post(new RecommendResultCallbackTask(this, result));
	}
}

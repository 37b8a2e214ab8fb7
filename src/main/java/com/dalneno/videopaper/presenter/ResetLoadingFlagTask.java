/*
 * Clears the ad controller's loading flag, which it reaches through the recommend callback and
 * result tasks, so that loadNewsList accepts a new request.
 */
package com.dalneno.videopaper.presenter;

class ResetLoadingFlagTask implements Runnable {
	final RecommendResultCallbackTask owner;
	
	ResetLoadingFlagTask(RecommendResultCallbackTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.owner.loading = false;
	}
}

/*
 * Runnable that stops the swipe-refresh spinner on MyRewardGoldRecordActivity, doing nothing while
 * swipeRefreshLayout is null.
 */
package com.dalneno.videopaper.activity;

class StopRefreshTask implements Runnable {
	final MyRewardGoldRecordActivity activity;
	StopRefreshTask(MyRewardGoldRecordActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		if (activity.swipeRefreshLayout != null) {
			activity.swipeRefreshLayout.setRefreshing(false);
		}
	}
}

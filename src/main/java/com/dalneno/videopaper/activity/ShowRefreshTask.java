/*
 * Runnable that measures MyRewardGoldRecordActivity's swipe-refresh layout and then turns its
 * spinner on; both steps are skipped when the layout field is null.
 */
package com.dalneno.videopaper.activity;

class ShowRefreshTask implements Runnable {
	final MyRewardGoldRecordActivity activity;
	ShowRefreshTask(MyRewardGoldRecordActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		if (activity.swipeRefreshLayout != null) {
			activity.swipeRefreshLayout.measure(0, 0);
			activity.swipeRefreshLayout.setRefreshing(true);
		}
	}
}

/*
 * Load-more listener for MyRewardGoldRecordActivity that asks incomeList to load its next page,
 * passing null as the argument.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.videopaper.adapter.recyclerview.LoadMoreListener;

class RewardRecordRetryListener implements LoadMoreListener {
	final MyRewardGoldRecordActivity activity;
	RewardRecordRetryListener(MyRewardGoldRecordActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onLoadMore() {
		activity.incomeList.loadMore(null);
	}
}

/*
 * Load-more listener for MyRewardGoldRecordActivity that asks expenseList to load its next page,
 * passing null as the argument.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.videopaper.adapter.recyclerview.LoadMoreListener;

class RewardRecordLoadMoreListener implements LoadMoreListener {
	final MyRewardGoldRecordActivity activity;
	RewardRecordLoadMoreListener(MyRewardGoldRecordActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onLoadMore() {
		activity.expenseList.loadMore(null);
	}
}

/*
 * LoadStateView state listener for MyRewardGoldRecordActivity; onRetry and onRefresh have empty
 * bodies, so neither callback changes anything here.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.corelib.widget.LoadStateView;

class RewardRecordLoadStateListener implements LoadStateView.StateListener {
	final MyRewardGoldRecordActivity activity;
	RewardRecordLoadStateListener(MyRewardGoldRecordActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onRetry() {

	}

	@Override
	public void onRefresh() {

	}
}

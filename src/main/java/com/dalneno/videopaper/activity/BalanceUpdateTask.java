/*
 * Applies a RewardInfo fetched by LoadBalanceTask to its MyRewardGoldActivity, then marks the page
 * visible and, once data has loaded, picks the load-state view's state from the adapter's row
 * count.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.cache.RewardInfo;

class BalanceUpdateTask implements Runnable {
	final LoadBalanceTask task;
	final RewardInfo balance;
	BalanceUpdateTask(LoadBalanceTask task, RewardInfo balance) {
		this.task = task;
		this.balance = balance;
	}
	@Override
	public void run() {
		if (balance != null) {
			task.activity.balanceTv
					.setText(task.activity
							.getString(
									R.string.activit_my_reward_balace_money,
									balance.balance));
			task.activity.settleIncomTv
					.setText(balance.settleIncome);
			task.activity.expectIncomTv
					.setText(balance.expectIncome);
			// A parsed value of exactly 0, such as from "0.00", disables putForWardTv; any other
			// value enables it.
			task.activity.goldAmount = Float.parseFloat(balance.balance);
			if (task.activity.goldAmount == 0) {
				task.activity.putForWardTv.setEnabled(false);
			} else {
				task.activity.putForWardTv.setEnabled(true);
			}
		}
		// Set even when balance is null, so a failed fetch still leaves the page marked visible.
		task.activity.pageVisible = true;
		if (task.activity.dataLoaded) {
			if (task.activity.adapter.getDataCount() == 0) {
				task.activity.loadStateView
						.setState(3);
			} else {
				task.activity.loadStateView
						.setState(0);
			}
			task.activity.adjustLoadStateLayout();
		}
	}
}

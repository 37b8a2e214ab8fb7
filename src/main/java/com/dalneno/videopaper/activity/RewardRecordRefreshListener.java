/*
 * Swipe-to-refresh handler for MyRewardGoldRecordActivity: refreshes incomeList when the income
 * tab is current and expenseList when the expense tab is, skipping a list that is null. Any other
 * currentTab value does nothing.
 */
package com.dalneno.videopaper.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;

class RewardRecordRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	final MyRewardGoldRecordActivity activity;
	RewardRecordRefreshListener(MyRewardGoldRecordActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onRefresh() {
		if (activity.currentTab == activity.TAB_INCOME) {
			if (activity.incomeList != null) {
				activity.incomeList.refresh((Bundle) null);
			}
		} else if (activity.currentTab == activity.TAB_EXPENSE) {
			if (activity.expenseList != null) {
				activity.expenseList.refresh((Bundle) null);
			}
		}
	}
}

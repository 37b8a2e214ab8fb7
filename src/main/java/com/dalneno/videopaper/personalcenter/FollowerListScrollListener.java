/*
 * Loads more data when the list's scroll state changes while its last row is visible.
 */
package com.dalneno.videopaper.personalcenter;

import android.widget.AbsListView;

class FollowerListScrollListener implements AbsListView.OnScrollListener {
	
	final FollowerListActivity activity;
	
	FollowerListScrollListener(FollowerListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 rows, a last visible position of 19 triggers loadData; with an empty adapter the
		// threshold is -1, so any state change loads.
		if (view.getLastVisiblePosition() >= activity.adapter.getCount() - 1) {
			activity.loadData();
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}
	
}

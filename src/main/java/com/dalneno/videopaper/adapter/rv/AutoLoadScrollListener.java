package com.dalneno.videopaper.adapter.rv;

import android.support.v7.widget.RecyclerView;

/**
 * Loads the next page with the last request's arguments when the list is scrolled to its end,
 * unless a load runs or paging has ended.
 */
class AutoLoadScrollListener extends RecyclerView.OnScrollListener {
	final EnhanceRecyclerAdapter adapter;

	AutoLoadScrollListener(EnhanceRecyclerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		if (dy <= 0 || adapter.isLoading() || adapter.isNoMoreData() || adapter.isEmpty()) {
			return;
		}
		if (!recyclerView.canScrollVertically(1)) {
			adapter.loadMore(adapter.getLastArgs());
		}
	}
}

/*
 * Passes the list's load-more callback to the hottest fragment's adapter. The null is cast to
 * Bundle so that the call binds to a loadMore taking a Bundle.
 */
package com.dalneno.videopaper.fragment;

import com.dalneno.videopaper.adapter.recyclerview.LoadMoreListener;

/**
 * description :热门加载更多监听
 */
class HottestLoadMoreListener implements LoadMoreListener {
    final HottestFragment fragment;

    HottestLoadMoreListener(HottestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        this.fragment.hottestAdapter.loadMore((android.os.Bundle) null);
    }
}

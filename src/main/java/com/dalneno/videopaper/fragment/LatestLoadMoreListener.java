/*
 * Forwards the list's load-more signal to the latest fragment's adapter, with a null argument.
 */
package com.dalneno.videopaper.fragment;

import com.dalneno.videopaper.adapter.recyclerview.LoadMoreListener;

/**
 * description :加载更多
 */
class LatestLoadMoreListener implements LoadMoreListener {
    final LatestFragment fragment;

    LatestLoadMoreListener(LatestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        this.fragment.adapter.loadMore(null);
    }
}

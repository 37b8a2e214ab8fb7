/*
 * Forwards the list's load-more signal to the recommend fragment's recommendAdapter, with a null
 * argument.
 */
package com.dalneno.videopaper.fragment;

import com.dalneno.videopaper.adapter.recyclerview.LoadMoreListener;

/**
 * description :加载更多
 */
class RecommentLoadMoreListener implements LoadMoreListener {
    final RecommentFragment fragment;

    RecommentLoadMoreListener(RecommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        this.fragment.recommendAdapter.loadMore(null);
    }
}

/*
 * Forwards the list's load-more signal to the follow fragment's adapter, with no extra arguments.
 */
package com.dalneno.videopaper.fragment;

import com.dalneno.videopaper.adapter.recyclerview.LoadMoreListener;

/**
 * description :加载更多监听
 */
class FollowLoadMoreListener implements LoadMoreListener {
    final FollowFragment fragment;

    FollowLoadMoreListener(FollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        this.fragment.adapter.loadMore(null);
    }
}

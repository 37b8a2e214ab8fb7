/*
 * Passes the list's load-more callback to the newest fragment's topicAdapter. The null is cast to
 * Bundle so that the call binds to a loadMore taking a Bundle.
 */
package com.dalneno.videopaper.fragment;

import com.dalneno.videopaper.adapter.recyclerview.LoadMoreListener;

/**
 * description :最新加载更多 listener
 */
class NewestLoadMoreListener implements LoadMoreListener {
    final NewestFragment fragment;

    NewestLoadMoreListener(NewestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadMore() {
        this.fragment.topicAdapter.loadMore((android.os.Bundle) null);
    }
}

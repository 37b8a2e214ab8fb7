/*
 * Asks the video result adapter to load its next page when the list requests more, passing null to
 * loadData.
 */
package com.dalneno.videopaper.search;

import com.dalneno.videopaper.adapter.recyclerview.LoadMoreListener;

class VideoResultRefreshListener implements LoadMoreListener {
    final SearchVideoResultView view;

    VideoResultRefreshListener(SearchVideoResultView view) {
        this.view = view;
    }

    @Override
    public void onLoadMore() {
        view.adapter.loadData(null);
    }
}

/*
 * When the comment list asks for more items, requests the adapter's next page through
 * loadPage(getNextPage()). Nothing happens until commentAdapter has been set.
 */
package com.dalneno.videopaper.widget.video;

import com.dalneno.videopaper.adapter.recyclerview.LoadMoreListener;

class RefreshListener implements LoadMoreListener {
    final VideoDetailView videoDetailView;

    RefreshListener(final VideoDetailView videoDetailView) {
        this.videoDetailView = videoDetailView;
    }

    @Override
    public void onLoadMore() {
        if (this.videoDetailView.commentAdapter != null) {
            this.videoDetailView.commentAdapter.loadPage(this.videoDetailView.commentAdapter.getNextPage());
        }
    }
}

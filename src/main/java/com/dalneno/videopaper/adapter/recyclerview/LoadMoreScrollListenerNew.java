/*
 * Variant of LoadMoreScrollListener for EnhanceRecyclerAdapterNew that requests more data near the
 * end of the list while the adapter is not loading and hasMoreData reports that more pages remain.
 */
package com.dalneno.videopaper.adapter.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

class LoadMoreScrollListenerNew extends RecyclerView.OnScrollListener {
    final EnhanceRecyclerAdapterNew adapter;

    LoadMoreScrollListenerNew(EnhanceRecyclerAdapterNew adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // 检测向下滑动
        if (dy >= 0) {

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            int visibleItemCount = recyclerView.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItem = 0;

            if (layoutManager instanceof LinearLayoutManager) {
                firstVisibleItem = ((LinearLayoutManager) layoutManager)
                        .findFirstVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                StaggeredGridLayoutManager staggeredManager = (StaggeredGridLayoutManager) layoutManager;
                // A null argument makes the manager return a new array sized to the span count;
                // the entry for the last span stands in for the first visible item.
                int[] into = staggeredManager.findFirstVisibleItemPositions(null);
                int maxIndex = staggeredManager.getSpanCount() - 1;
                firstVisibleItem = into[maxIndex];
            }

            /** 滑动加载更多 */
            if (!adapter.isLoading() && adapter.hasMoreData() && (totalItemCount - visibleItemCount)
                    <= firstVisibleItem) {
                // Example: 30 items, 8 attached children and a first visible position of 22 give
                // 22 <= 22 and trigger a load. With any other layout manager the first position
                // stays 0, so loading starts only when the item count is at most the child count.
                if (adapter.loadMoreListener != null) {
                    adapter.loadMoreListener.onLoadMore();
                }
            }

        }
    }
}

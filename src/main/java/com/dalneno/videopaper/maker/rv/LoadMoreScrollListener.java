/*
 * Scroll listener that asks for the next page through the adapter's OnLoadMoreListener when the
 * list nears its end. It skips the request while a load is running or after the end is reached.
 */
package com.dalneno.videopaper.maker.rv;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final EnhanceRecyclerAdapter adapter;


    LoadMoreScrollListener(EnhanceRecyclerAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy < 0) {//only handle down scroll event
            return;
        }
        int lastVisibleItemPosition = 0;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // This counts the child views currently laid out, not the adapter's items.
        int count = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();

        // GridLayoutManager extends LinearLayoutManager, so grids take this branch; other layout
        // managers leave the position at 0.
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            lastVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            // Passing null lets the layout manager allocate the array; the entry for the last span
            // is used.
            int[] lastPositions = staggeredLayoutManager.findFirstVisibleItemPositions((int[]) null);
            lastVisibleItemPosition = lastPositions[staggeredLayoutManager.getSpanCount() - 1];
        }

        // Example: 40 items, 8 child views and a position of 32 give 40 − 8 = 32 ≤ 32, so the
        // listener fires; a position of 31 does not.
        if (!adapter.isLoading() && !adapter.isEndReached() && (totalItemCount - count) <= lastVisibleItemPosition) {
            if (adapter.loadMoreListener != null) {
                adapter.loadMoreListener.onLoadMore();
            }
        }
    }
}

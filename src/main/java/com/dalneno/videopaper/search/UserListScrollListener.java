/*
 * Pages the user search list. When scrolling comes to rest with the last item visible and no
 * pull-to-refresh running, it asks the result view to load more.
 */
package com.dalneno.videopaper.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class UserListScrollListener extends RecyclerView.OnScrollListener {
    final SearchUserResultView view;
    final LinearLayoutManager layoutManager;

    UserListScrollListener(SearchUserResultView view, LinearLayoutManager layoutManager) {
        this.view = view;
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Skipping while refreshing keeps a refresh and a page load from running at the same time.
        if (!view.refreshLayout.isRefreshing()) {
            // Adding one turns the zero-based position into a count: with 20 items, last visible
            // position 19 gives 20, which equals getItemCount and triggers loadMore.
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition() + 1;
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem == view.adapter.getItemCount()) {
                view.loadMore();
            }
        }
    }
}

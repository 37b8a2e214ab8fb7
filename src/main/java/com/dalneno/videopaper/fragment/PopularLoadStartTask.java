package com.dalneno.videopaper.fragment;

/**
 * Shows the refresh spinner of the popular list.
 */
class PopularLoadStartTask implements Runnable {
    final PopularFragment fragment;

    PopularLoadStartTask(PopularFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.swipeRefreshLayout != null) {
            // measure first so the refresh indicator can show before layout
            this.fragment.swipeRefreshLayout.measure(0, 0);
            this.fragment.swipeRefreshLayout.setRefreshing(true);
        }
    }
}

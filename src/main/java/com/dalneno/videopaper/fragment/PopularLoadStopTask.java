/*
 * Runnable counterpart of PopularLoadStartTask that clears the popular list's refresh spinner. It
 * does nothing while the fragment's swipeRefreshLayout field is null.
 */
package com.dalneno.videopaper.fragment;

/**
 * Hides the refresh spinner of the popular list.
 */
class PopularLoadStopTask implements Runnable {
    final PopularFragment fragment;

    PopularLoadStopTask(PopularFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.swipeRefreshLayout != null) {
            this.fragment.swipeRefreshLayout.setRefreshing(false);
        }
    }
}

/*
 * Runnable that NewestFragment posts after a failed load to stop its swipe-refresh spinner; it
 * does nothing while the layout field is null.
 */
package com.dalneno.videopaper.fragment;

class NewestRefreshStopOnError implements Runnable {
    final NewestFragment fragment;

    NewestRefreshStopOnError(NewestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.swipeRefreshLayout != null) {
            fragment.swipeRefreshLayout.setRefreshing(false);
        }
    }
}

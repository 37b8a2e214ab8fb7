/*
 * Runnable that NewestFragment posts after a load report to hide its swipe-refresh spinner; it
 * does nothing while the layout field is null.
 */
package com.dalneno.videopaper.fragment;

class NewestRefreshStopOnResult implements Runnable {
    final NewestFragment fragment;

    NewestRefreshStopOnResult(NewestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.swipeRefreshLayout != null) {
            fragment.swipeRefreshLayout.setRefreshing(false);
        }
    }
}

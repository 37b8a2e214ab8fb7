/*
 * Runnable that stops the latest fragment's refresh spinner, like LatestRefreshStopTask. A null
 * swipe layout is skipped.
 */
package com.dalneno.videopaper.fragment;

class LatestRefreshStopTaskAlt implements Runnable {
    final LatestFragment fragment;

    LatestRefreshStopTaskAlt(LatestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(this.fragment.swipeRefreshLayout != null) {
            this.fragment.swipeRefreshLayout.setRefreshing(false);
        }

    }
}

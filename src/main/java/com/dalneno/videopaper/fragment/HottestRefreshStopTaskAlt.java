/*
 * Runnable that hides the hottest fragment's refresh spinner, the same as HottestRefreshStopTask.
 * A null swipe layout is skipped.
 */
package com.dalneno.videopaper.fragment;

class HottestRefreshStopTaskAlt implements Runnable {
    final HottestFragment fragment;

    HottestRefreshStopTaskAlt(HottestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(this.fragment.swipeRefreshLayout != null) {
            this.fragment.swipeRefreshLayout.setRefreshing(false);
        }

    }
}

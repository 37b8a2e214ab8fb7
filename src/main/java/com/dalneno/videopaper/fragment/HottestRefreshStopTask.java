/*
 * Runnable that hides the hottest fragment's refresh spinner. It does nothing while the swipe
 * layout is null.
 */
package com.dalneno.videopaper.fragment;

class HottestRefreshStopTask implements Runnable {
    final HottestFragment fragment;

    HottestRefreshStopTask(HottestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(this.fragment.swipeRefreshLayout != null) {
            this.fragment.swipeRefreshLayout.setRefreshing(false);
        }

    }
}

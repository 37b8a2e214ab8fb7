/*
 * Runnable that stops the recommend fragment's refresh spinner. It does nothing while the swipe
 * layout is null.
 */
package com.dalneno.videopaper.fragment;

class RecommentRefreshStopTask implements Runnable {
    final RecommentFragment fragment;

    RecommentRefreshStopTask(RecommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(this.fragment.swipeRefreshLayout != null) {
            this.fragment.swipeRefreshLayout.setRefreshing(false);
        }

    }
}

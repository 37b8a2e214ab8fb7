/*
 * Runnable that stops the recommend fragment's refresh spinner, like RecommentRefreshStopTask. A
 * null swipe layout is skipped.
 */
package com.dalneno.videopaper.fragment;

class RecommentRefreshStopTaskAlt implements Runnable {
    final RecommentFragment fragment;

    RecommentRefreshStopTaskAlt(RecommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(this.fragment.swipeRefreshLayout != null) {
            this.fragment.swipeRefreshLayout.setRefreshing(false);
        }

    }
}

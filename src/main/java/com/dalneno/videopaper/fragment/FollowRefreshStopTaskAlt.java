/*
 * Runnable that turns off the follow fragment's refresh spinner. Like FollowRefreshStopTask, it
 * skips a null swipe layout.
 */
package com.dalneno.videopaper.fragment;

class FollowRefreshStopTaskAlt implements Runnable {
    final FollowFragment fragment;

    FollowRefreshStopTaskAlt(FollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(this.fragment.swipeRefreshLayout != null) {
            this.fragment.swipeRefreshLayout.setRefreshing(false);
        }

    }
}

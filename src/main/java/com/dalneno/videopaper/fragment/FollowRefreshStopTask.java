/*
 * Runnable that turns off the follow fragment's refresh spinner. It does nothing while the swipe
 * layout is still null.
 */
package com.dalneno.videopaper.fragment;

class FollowRefreshStopTask implements Runnable {
    final FollowFragment fragment;

    FollowRefreshStopTask(FollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(this.fragment.swipeRefreshLayout != null) {
            this.fragment.swipeRefreshLayout.setRefreshing(false);
        }

    }
}

package com.dalneno.videopaper.fragment;

class FollowRefreshStartTask implements Runnable {
    final FollowFragment fragment;

    FollowRefreshStartTask(FollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(this.fragment.swipeRefreshLayout != null) {
            // measure first so the refresh indicator can show before layout
            this.fragment.swipeRefreshLayout.measure(0, 0);
            this.fragment.swipeRefreshLayout.setRefreshing(true);
        }

    }
}

package com.dalneno.videopaper.fragment;

class RecommentRefreshStartTask implements Runnable {
    final RecommentFragment fragment;

    RecommentRefreshStartTask(RecommentFragment fragment) {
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

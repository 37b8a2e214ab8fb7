/*
 * Runnable that stops the latest fragment's refresh spinner. It is skipped while the swipe layout
 * is null.
 */
package com.dalneno.videopaper.fragment;

/**
 * 刷新 取消
 */
class LatestRefreshStopTask implements Runnable {
    final LatestFragment fragment;

    LatestRefreshStopTask(LatestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if(this.fragment.swipeRefreshLayout != null) {
            this.fragment.swipeRefreshLayout.setRefreshing(false);
        }

    }
}

/*
 * On pull-to-refresh, reloads the latest fragment's adapter and sets pageIndex to one past the
 * adapter's last page.
 */
package com.dalneno.videopaper.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * description :刷新监听
 */
class LatestRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final LatestFragment fragment;

    LatestRefreshListener(LatestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // A refresh that comes before the adapter exists is ignored.
        if(this.fragment.adapter != null) {
            this.fragment.adapter.refresh(null);
            this.fragment.pageIndex = this.fragment.adapter.getLastPage() + 1;
        }

    }
}

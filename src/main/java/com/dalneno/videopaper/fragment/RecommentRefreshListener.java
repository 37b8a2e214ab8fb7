/*
 * On pull-to-refresh, reloads the recommend fragment's adapter and sets positionOffset to one past
 * the adapter's current page.
 */
package com.dalneno.videopaper.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * description :刷新监听
 */
class RecommentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final RecommentFragment fragment;

    RecommentRefreshListener(RecommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // A refresh that arrives before recommendAdapter is set does nothing.
        if(this.fragment.recommendAdapter != null) {
            this.fragment.recommendAdapter.refresh(null);
            this.fragment.positionOffset = this.fragment.recommendAdapter.getCurrentPage() + 1;
        }

    }
}

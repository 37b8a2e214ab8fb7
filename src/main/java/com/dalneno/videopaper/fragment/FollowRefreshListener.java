/*
 * On pull-to-refresh, reloads the follow fragment's adapter and then sets positionOffset to one
 * past the adapter's base value.
 */
package com.dalneno.videopaper.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * description :refresh listener
 */
class FollowRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FollowFragment fragment;

    FollowRefreshListener(FollowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // A refresh that arrives before the adapter is set is ignored.
        if(this.fragment.adapter != null) {
            this.fragment.adapter.refresh(null);
            this.fragment.positionOffset = this.fragment.adapter.getBaseValue() + 1;
        }

    }
}

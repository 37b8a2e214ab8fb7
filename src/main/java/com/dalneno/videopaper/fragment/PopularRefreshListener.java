package com.dalneno.videopaper.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh of the popular list: loads the first page again.
 */
class PopularRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final PopularFragment fragment;

    PopularRefreshListener(PopularFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        if (this.fragment.adapter != null) {
            this.fragment.adapter.refresh(null);
        }
    }
}

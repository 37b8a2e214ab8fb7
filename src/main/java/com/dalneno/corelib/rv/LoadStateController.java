package com.dalneno.corelib.rv;

import android.support.v4.widget.SwipeRefreshLayout;

import com.dalneno.corelib.widget.LoadStateView;

/**
 * Drives a list screen's LoadStateView and pull-to-refresh spinner from its adapter's loads: the
 * loading state while the first page of an empty list loads, the error or empty state when a load
 * leaves the list empty, and nothing once items show. The spinner stops when a load ends.
 */
public class LoadStateController implements OnDataChangeListener {

    private final LoadStateView loadStateView;
    private final SwipeRefreshLayout refreshLayout;
    private boolean listEmpty = true;

    public LoadStateController(LoadStateView loadStateView, SwipeRefreshLayout refreshLayout) {
        this.loadStateView = loadStateView;
        this.refreshLayout = refreshLayout;
    }

    /** Told by the adapter whether its list is empty, before each load result. */
    public void setListEmpty(boolean empty) {
        this.listEmpty = empty;
    }

    @Override
    public void onLoadStart(boolean loadMore) {
        if (!loadMore && listEmpty && loadStateView != null
                && (refreshLayout == null || !refreshLayout.isRefreshing())) {
            loadStateView.setState(LoadStateView.STATE_LOADING);
        }
    }

    @Override
    public void onLoadFinished(boolean loadMore, boolean success, int code, String message) {
        stopRefreshing();
        if (loadStateView == null) {
            return;
        }
        if (!listEmpty) {
            loadStateView.setState(LoadStateView.STATE_HIDDEN);
        } else if (code == EnhanceRecyclerAdapter.RESULT_EMPTY) {
            loadStateView.setState(LoadStateView.STATE_EMPTY);
        } else {
            loadStateView.setErrorCode(code);
            loadStateView.setState(LoadStateView.STATE_ERROR);
        }
    }

    @Override
    public void onDataLoaded(boolean loadMore, int count) {
        stopRefreshing();
        if (loadStateView != null) {
            loadStateView.setState(listEmpty ? LoadStateView.STATE_EMPTY : LoadStateView.STATE_HIDDEN);
        }
    }

    private void stopRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }
}

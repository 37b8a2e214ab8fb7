/*
 * Fragment that shows a two-column grid of items from LatestAdapter and starts a refresh as soon
 * as its view is built. As the adapter's LoadingListener it posts delayed start and stop tasks and
 * sets the LoadStateView state. Retry and becoming visible send new loads through the adapter. A
 * login change seen in onAction reloads at once when the fragment is visible and otherwise waits
 * until it next becomes visible.
 */
package com.dalneno.videopaper.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellano.account.login.AccountManager;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.LatestAdapter;
import com.dalneno.videopaper.adapter.rv.LoadingListener;

/**
 * 最新页面
 */
public class LatestFragment extends BaseFragment implements LoadStateListener, LoadingListener {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    LatestAdapter adapter;
    GridLayoutManager layoutManager;
    /** The page the next pull-to-refresh shows (one past the adapter's page). */
    int pageIndex;
    /**
     * Starts as the login state at creation, so only a later change counts.
     */
    private boolean lastLoginState = AccountManager.getInstance().isLoggedIn();
    /**
     * Set when the login state changes while the fragment is hidden; consumed by
     * setUserVisibleHint.
     */
    private boolean pendingRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.latest_fragment_layout, null);
        ButterKnife.bind(this, rootView);
        layoutManager = new GridLayoutManager(getActivity(), 2, LinearLayoutManager.VERTICAL, false);
        GridItemDecoration itemDecoration = new GridItemDecoration();
        itemDecoration.setSpacing(1, 1, 1, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new LatestAdapter(getActivity(), R.layout.item_videos_latest);
        recyclerView.setAdapter(adapter);
        loadStateView.init();
        loadStateView.setClickable(false);
        loadStateView.setLoadStateListener(this);
        adapter.setItemClickListener(new LatestItemClickListener(this));
        // The loading listener is set before refresh so the first onLoadStart reaches this
        // fragment.
        adapter.setLoadingListener(this);
        adapter.refresh(null);
        swipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        // 1 is SwipeRefreshLayout.DEFAULT, the normal indicator size.
        swipeRefreshLayout.setSize(1);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_theme_color);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.latest_recommend_btn_color);
        swipeRefreshLayout.setOnRefreshListener(new LatestRefreshListener(this));
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This can run before onCreateView, when adapter is still null.
            if (adapter != null && (adapter.isActive() || pendingRefresh)) {
                pendingRefresh = false;
                adapter.reload(null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        adapter.release();
        super.onDestroyView();
    }

    @Override
    public final void onLoadStart(boolean more) {
        if (!more) {
            // A refresh posts the start task after 10 ms; a paged load instead switches the state
            // view to state 1.
            AppGlobals.postDelayed(new LatestRefreshStartTask(this), 10);
        } else {
            loadStateView.setState(1);
        }
    }

    @Override
    public final void onLoadFail(boolean hasData, boolean more, int code, String msg) {
        // The stop task runs 1200 ms later whatever the outcome; only a failed paged load passes
        // the error code, and a failed refresh shows state 2 if rows remain, else 0.
        AppGlobals.postDelayed(new LatestRefreshStopTask(this), 1200);
        if (more) {
            loadStateView.setErrorCode(code);
            loadStateView.setState(2);
        } else if (hasData) {
            loadStateView.setState(2);
        } else {
            loadStateView.setState(0);
        }
    }

    @Override
    public final void onLoadComplete(int code) {
        AppGlobals.postDelayed(new LatestRefreshStopTaskAlt(this), 1200);
        loadStateView.setState(0);
    }

    @Override
    public final void onRetry() {
        // Retry starts over from page 1 with no arguments.
        adapter.refresh(null);
    }

    @Override
    public final void onAction(int type, String data) {
        super.onAction(type, data);
        switch (type) {
            case 1:
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
                break;
            case 2:
                // XOR is true only when the stored and current login states differ, e.g. stored
                // false and now logged in; the stored value then flips so the same change is not
                // handled twice.
                if (lastLoginState ^ AccountManager.getInstance().isLoggedIn()) {
                    lastLoginState = !lastLoginState;
                    pendingRefresh = true;
                    if (getUserVisibleHint()) {
                        if (adapter != null) {
                            pendingRefresh = false;
                            // Unlike the visibility path, this reload passes the fragment
                            // arguments.
                            adapter.reload(getArguments());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}

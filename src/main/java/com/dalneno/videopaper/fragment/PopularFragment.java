/*
 * Fragment that shows a two-column grid from PopularAdapter and reports load progress through
 * delayed tasks and a LoadStateView. Building the view starts no load. Loads come from becoming
 * visible, a login change, retry, or the "event_follower" and "event_destroy" events it subscribes
 * to while its view exists. The viewCreated flag makes loading callbacks that arrive after
 * onDestroyView do nothing, since by then unbinding has cleared the view fields.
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
import nordaria.event.EventBus;
import com.dalneno.corelib.event.EventListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.PopularAdapter;
import com.dalneno.videopaper.adapter.rv.LoadingListener;

/**
 * 关注页面
 */
public class PopularFragment extends BaseFragment
        implements EventListener, LoadStateListener, LoadingListener {

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    PopularAdapter adapter;
    /**
     * True from the end of onCreateView until onDestroyView; the loading callbacks check it before
     * touching views.
     */
    private boolean viewCreated = false;
    private boolean lastLoginState = AccountManager.getInstance().isLoggedIn();
    private boolean pendingRefresh = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.popular_fragment_layout, null);
        ButterKnife.bind(this, rootView);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(),
        		2, LinearLayoutManager.VERTICAL, false);
        GridItemDecoration itemDecoration = new GridItemDecoration();
        itemDecoration.setSpacing(1, 1, 1, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new PopularAdapter(getActivity(), R.layout.item_videos_latest);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new PopularItemClickListener(this));
        adapter.setLoadingListener(this);
        // Empty-list text inviting the user to discover people to follow, with the action button
        // hidden.
        loadStateView.setEmptyText("您暂未关注任何人，去发现看看吧");
        loadStateView.setButtonVisibility(View.GONE);
        loadStateView.init();
        loadStateView.setLoadStateListener(this);

        swipeRefreshLayout.setProgressViewOffset(true, -20, 100);
        swipeRefreshLayout.setSize(1);
        swipeRefreshLayout.setColorSchemeResources(R.color.app_theme_color);
        swipeRefreshLayout.setProgressBackgroundColor(R.color.latest_recommend_btn_color);
        swipeRefreshLayout.setOnRefreshListener(new PopularRefreshListener(this));

        // Registration is paired with unregister in onDestroyView, so events refresh the list only
        // while the view exists.
        EventBus.getInstance().register("event_follower", this);
        EventBus.getInstance().register("event_destroy", this);
        viewCreated = true;
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Becoming visible refreshes from page 1 with no arguments, and may run before
            // onCreateView, hence the null check.
            if (adapter != null && (adapter.isActive() || pendingRefresh)) {
                pendingRefresh = false;
                adapter.refresh(null);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Events are unregistered before release so no event refresh reaches the released adapter,
        // and viewCreated is cleared before unbind nulls the view fields.
        EventBus.getInstance().unregister("event_follower", this);
        EventBus.getInstance().unregister("event_destroy", this);
        adapter.release();
        viewCreated = false;
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public final void onLoadStart(boolean more) {
        // Callbacks can arrive after the view is destroyed; returning here avoids using the null
        // fields left by unbind.
        if (!viewCreated) {
            return;
        }
        if (!more) {
            AppGlobals.postDelayed(new PopularLoadStartTask(this), 10);
        } else {
            loadStateView.setState(1);
        }
    }

    @Override
    public final void onLoadFail(boolean hasData, boolean more, int code, String msg) {
        if (!viewCreated) {
            return;
        }
        // The stop task runs 1200 ms later on every failure.
        AppGlobals.postDelayed(new PopularLoadStopTask(this), 1200);
        if (more) {
            // A failed paged load shows state 3 while rows remain, else the error code with state
            // 2.
            if (hasData) {
                loadStateView.setState(3);
            } else {
                loadStateView.setErrorCode(code);
                loadStateView.setState(2);
            }
        } else if (hasData) {
            // A failed refresh that leaves rows shows state 3, as a paged failure with rows does;
            // with no rows the state view goes back to state 0.
            loadStateView.setState(3);
        } else {
            loadStateView.setState(0);
        }
    }

    @Override
    public final void onLoadComplete(int code) {
        if (!viewCreated) {
            return;
        }
        // Success and failure post the same stop task class.
        AppGlobals.postDelayed(new PopularLoadStopTask(this), 1200);
        loadStateView.setState(0);
    }

    @Override
    public final void onRetry() {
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
                // XOR is true only when the stored and current login states differ; flipping the
                // stored value means a repeat action with no real change does nothing.
                if (lastLoginState ^ AccountManager.getInstance().isLoggedIn()) {
                    lastLoginState = !lastLoginState;
                    pendingRefresh = true;
                    if (getUserVisibleHint()) {
                        if (adapter != null) {
                            pendingRefresh = false;
                            // When visible the refresh runs now with the fragment arguments;
                            // otherwise pendingRefresh makes setUserVisibleHint refresh later,
                            // with null arguments.
                            adapter.refresh(getArguments());
                        }
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    public final void onEvent(String event, Bundle data) {
        // Both events refresh from page 1 with no arguments, whether or not the fragment is
        // visible.
        if ("event_follower".equals(event)) {
            if (adapter != null) {
                adapter.refresh(null);
            }
        } else if ("event_destroy".equals(event)) {
            if (adapter != null) {
                adapter.refresh(null);
            }
        }
    }

}

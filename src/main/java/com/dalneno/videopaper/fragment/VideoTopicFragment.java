/*
 * Video topic list screen: a swipe-to-refresh RecyclerView backed by a VideoTopicAdapter, with a
 * LoadStateView overlay for the loading, error and empty states. The adapter drives loading and
 * reports back through the OnDataChangeListener callbacks, which this fragment turns into spinner
 * and state-view changes. The retry button, the pull gesture and becoming visible all call the
 * adapter's refresh. Load callbacks are ignored until onCreateView has built the views.
 */
package com.dalneno.videopaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.rv.OnDataChangeListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.VideoTopicAdapter;

import nordaria.app.AppGlobals;

/**
 * 视频专题列表页
 */

public class VideoTopicFragment extends BaseFragment implements OnDataChangeListener,
        LoadStateView.OnRetryListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LoadStateView loadStateView;
    private VideoTopicAdapter topicAdapter;

    /**
     * Set only at the end of onCreateView and never cleared; the adapter callbacks check it before
     * touching views.
     */
    private boolean viewCreated = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_video_topic_list, null);
        initViews(root);
        initRefresh();
        viewCreated = true;
        return root;
    }

    private void initViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        loadStateView = (LoadStateView) root.findViewById(R.id.load_state_view);
        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipe_refresh_layout);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        topicAdapter = new VideoTopicAdapter(getActivity());
        recyclerView.setAdapter(topicAdapter);
        // Turns off change animations so that rebinding an updated item does not crossfade and
        // flicker.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        // Each item-select notification asks the adapter to load more.
        topicAdapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect() {
                topicAdapter.loadMore(null);
            }
        });
        topicAdapter.setOnDataChangeListener(this);

        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
        loadStateView.setOnRetryListener(this);
    }

    private void initRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (topicAdapter != null) {
                    topicAdapter.refresh(null);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This can be called before onCreateView, when topicAdapter is still null. On becoming
            // visible it refreshes only if the adapter reports that a refresh is needed.
            if (topicAdapter != null && topicAdapter.needsRefresh()) {
                topicAdapter.refresh(null);
            }
        }
    }

    @Override
    public void onLoading(boolean pullToRefresh) {
        if (viewCreated) {
            // A pull-to-refresh load shows state 1 on the state view; any other load shows the
            // swipe spinner instead.
            if (pullToRefresh) {
                loadStateView.showState(1);
            } else {
                // Posted 10 ms later and measured first with measure(0, 0), so the spinner can
                // appear even if the layout has not been measured yet.
                AppGlobals.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshLayout != null) {
                            refreshLayout.measure(0, 0);
                            refreshLayout.setRefreshing(true);
                        }
                    }
                }, 10);

            }
        }
    }

    @Override
    public void onLoadResult(boolean loadError, boolean empty, int error, String msg) {
        if (viewCreated) {
            // The spinner is stopped 1200 ms later rather than at once, so it stays briefly
            // visible even after a fast load.
            AppGlobals.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }, 1200);
            // Error and empty both show state 2; only an error also passes its code to the view.
            if (loadError) {
                loadStateView.setErrorCode(error);
                loadStateView.showState(2);
            } else if (empty) {
                loadStateView.showState(2);
            } else {
                loadStateView.showState(0);
            }
        }
    }

    @Override
    public void onRefreshResult(boolean success, int type) {
        if (viewCreated) {
            AppGlobals.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(false);
                    }
                }
            }, 1200);

            // Whatever the success and type values are, the spinner stop is scheduled and the
            // state view goes to state 0.
            loadStateView.showState(0);
        }
    }

    @Override
    public void onRetry() {
        // Reachable only after initViews has registered this listener, by which time topicAdapter
        // is set.
        topicAdapter.refresh(null);
    }

    public void onLoadMore() {

    }

    @Override
    public void onAction(int index, String action) {
        super.onAction(index, action);
        // Action index 1 scrolls the list back to the top; the null check skips this before the
        // view exists.
        if (index == 1 && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }
}

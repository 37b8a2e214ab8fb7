/*
 * Shows a two-column grid of media items loaded page by page through BaseAdAdapter, with
 * swipe-to-refresh and a LoadStateView. The adapter reports back through the OnDataChangeListener
 * callbacks, which change the spinner and load state only after the view exists. Reloads come from
 * pull-to-refresh, retry, two event-bus tags and onAction. A reload asked for by onAction while
 * the page is hidden is kept in pendingRefresh and run once setUserVisibleHint reports the page
 * visible. Tapping an item opens its detail with a slot position from getRealPosition, and tapping
 * the user face opens that user's personal center.
 */
package com.dalneno.videopaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.OnDataChangeListener;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.BaseAdAdapter;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.router.DataLauncher;

/**
 * 关注碎片页面
 */
public class FollowFragment extends BaseFragment implements OnDataChangeListener,
        LoadStateView.OnRetryListener, EventListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    /**
     * Created in initRecyclerView during onCreateView; the null checks elsewhere cover calls made
     * before that.
     */
    BaseAdAdapter adapter;
    /**
     * Set once the views are bound, so adapter callbacks that arrive earlier are ignored and never
     * touch unbound views.
     */
    private boolean viewCreated = false;
    private boolean isLoaded = false;
    /**
     * Records a reload asked for by onAction while the page was not visible, for
     * setUserVisibleHint to run later.
     */
    private boolean pendingRefresh = false;
    /**
     * Base slot offset for detail launches: the adapter's base value plus one, recomputed after
     * each pull-to-refresh reload.
     */
    int positionOffset; // 位置偏移量

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_popular_list, null);
        ButterKnife.bind(this, contentView);

        initRecyclerView();
        initSwipeRefresh();

        // Registered here and unregistered in onDestroyView, so the registrations last as long as
        // the view.
        EventBus.getInstance().register("event_follower", this);
        EventBus.getInstance().register("event_destroy", this);

        viewCreated = true;
        return contentView;
    }

    /**
     * 初始化数据列表
     */
    private void initRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        GridItemDecoration gridItemDecoration = new GridItemDecoration();
        gridItemDecoration.setSpacing(1, 1, 1, 1);

        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(gridItemDecoration);

        adapter = new BaseAdAdapter(getActivity(), R.layout.item_unit_card, 3);
        recyclerView.setAdapter(adapter);
        positionOffset = adapter.getBaseValue() + 1; // position偏移量

        // 详情页
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int viewType) {
                // A null bean means nothing is opened.
                MediaItem item = adapter.getBeanAt(position);

                if (item != null) {
                    Analytics.submitEvent(itemView.getContext(), 11001008, "dy");
                    // The slot passed on is getRealPosition's result, not the raw adapter
                    // position.
                    DataLauncher.openDetail(item.id, item.title, item.subtitle, item.author,
                            item.description, adapter.getListType(), item, getRealPosition(position, positionOffset),
                            null, AnalyticsConstants.sourceType);
                }
            }
        });

        // 个人视频页
        adapter.setChildClickListener(R.id.box_user_face, new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int viewType) {
                MediaItem item = adapter.getBeanAt(position);

                if (item != null) {
                    Intent intent = new Intent();
                    intent.setClass(itemView.getContext(), PersonalCenterMainActivity.class);
                    intent.putExtra("uid", item.userId);
                    ActivityLauncher.launch(itemView.getContext(), intent);
                }
            }
        });

        // 数据加载
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect() {
                // Selecting an item makes the adapter fetch its next page.
                adapter.loadMoreData(null);
            }
        });

        // 监听适配器数据更新
        adapter.setOnDataChangeListener(this);
        loadStateView.setNothingTip("您暂未关注任何人，去发现看看吧");
        loadStateView.setNothingButtonVisibility(View.GONE);
        loadStateView.setBackgroundTransparent();
        // Set after the adapter exists, so onRetry can use the adapter without a null check.
        loadStateView.setOnRetryListener(this);
    }

    /**
     * 初始化刷新视图
     */
    private void initSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter != null) {
                    adapter.reloadData(null);
                    // Recomputed after each reload so that later detail launches use the adapter's
                    // current base value.
                    positionOffset = adapter.getBaseValue() + 1; // position偏移量
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads only on becoming visible, and only if the adapter reports it needs a refresh or
        // onAction left a request pending. The flag is cleared first so the request fires once.
        // This path passes null, not the arguments onAction uses.
        if (isVisibleToUser && adapter != null && (adapter.needRefresh() || pendingRefresh)) {
            pendingRefresh = false;
            adapter.reloadData(null);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getInstance().unregister("event_follower", this);
        EventBus.getInstance().unregister("event_destroy", this);
        super.onDestroyView();
    }

    @Override
    public void onLoadStart(boolean enable) {
        // With enable true, the load state view takes state 1. Otherwise the pull-to-refresh
        // spinner is turned on 10 ms later on the main thread, and it is measured first so it has
        // a size even if layout has not happened yet.
        if (viewCreated) {
            if (enable) {
                loadStateView.setState(1);
            } else {
                AppGlobals.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again because the runnable runs some time after it was posted.
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.measure(0, 0);
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    }
                }, 10);
            }
        }
    }

    @Override
    public void onDataLoaded(boolean success, boolean hasMore, int errorCode, String errorMsg) {
        if (viewCreated) {
            // The spinner is stopped 1200 ms later whatever the result.
            AppGlobals.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, 1200);

            // hasMore alone picks state 3, whether or not the load succeeded. Without more data,
            // success sets errorCode and then shows state 2, and failure shows state 0. For
            // example, success=false with hasMore=true still gives state 3.
            if (success) {
                if (hasMore) {
                    loadStateView.setState(3);
                } else {
                    loadStateView.setErrorCode(errorCode);
                    loadStateView.setState(2);
                }
            } else {
                if (hasMore) {
                    loadStateView.setState(3);
                } else {
                    loadStateView.setState(0);
                }
            }
        }
    }

    @Override
    public void onRefreshDone(boolean success, int errorCode) {
        if (viewCreated) {
            AppGlobals.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }, 1200);
            // A finished refresh always resets the load state view to state 0, whatever success
            // and errorCode are.
            loadStateView.setState(0);
        }
    }

    @Override
    public void onAction(int eventType, String eventData) {
        super.onAction(eventType, eventData);
        // Event type 1 scrolls the list to the top. Type 2 asks for a reload with the fragment's
        // arguments, run now if the page is visible and otherwise left pending for
        // setUserVisibleHint.
        if (eventType == 1) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        } else if (eventType == 2) {
            pendingRefresh = true;
            if (getUserVisibleHint() && adapter != null) {
                pendingRefresh = false;
                adapter.reloadData(getArguments());
            }
        }
    }

    @Override
    public void onRetry() {
        adapter.reloadData(null);
    }

    public void onLoadMore() {

    }

    @Override
    public void dealEvent(String tag, Bundle data) {
        // Both registered tags lead to the same reload with no arguments.
        if ("event_follower".equals(tag)) {
            if (adapter != null) {
                adapter.reloadData(null);
            }
        } else if ("event_destroy".equals(tag)) {
            if (adapter != null) {
                adapter.reloadData(null);
            }
        }
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        // Page start and page end report the same page id to CvAnalysis, so the two pair up; the
        // start also sends a separate Analytics event.
        CvAnalysis.submitPageStartEvent(AppGlobals.getContext(), 98030011);
        Analytics.submitEvent(AppGlobals.getContext(), 25000908);
    }

    @Override
    public void onPageEnd() {
        super.onPageEnd();
        CvAnalysis.submitPageEndEvent(AppGlobals.getContext(), 98030011);
    }

    /**
     * 获取真实的slot position
     */
    private int getRealPosition(int position, int offset) {
        // pageIndex holds the adapter's page size. It must be nonzero, or the division throws
        // ArithmeticException.
        int pageIndex = adapter.getPageSizeValue();
        int offSetPos = 0;

        if (position / pageIndex > 0) {
            offSetPos = position / pageIndex;
        }

        // Adds one for each full page before the position. With page size 10, offset 4 and
        // position 25, offSetPos is 2 and the result is 6, while positions 0 to 9 give 4. Both
        // branches equal offset + offSetPos.
        return offSetPos != 0 ? offset + offSetPos : offset;
    }
}

/*
 * Shows the full, paged list of QQ/WeChat wallpaper search results in a swipe-to-refresh grid with
 * a no-result layout and a LoadStateView. QQWechatWallpaperCommonAdapter does the loading using
 * the shared requestParams bundle. It reports progress back through the OnDataChangeListener
 * callbacks here, which toggle the spinner, the no-result layout and the load state. Scrolling to
 * the end triggers loadMore, a swipe calls refreshData, and the LoadStateView retry reloads with
 * the current search keyword. Tapping an item opens the multi-detail screen with the adapter's
 * page, paging flag and items.
 */
package com.dalneno.videopaper.search.searchresult;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.rv.OnDataChangeListener;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.search.SearchResultView;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperCommonAdapter;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;

import java.util.ArrayList;

public class SearchQQWechatResultView extends LinearLayout implements
        OnDataChangeListener, LoadStateView.OnRetryListener {

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.search_wallpaper_unresult_layout)
    LinearLayout unresultLayout;

    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private Context context;
    private boolean loaded = false;

    private QQWechatWallpaperCommonAdapter adapter;

    private Bundle requestParams;

    public SearchQQWechatResultView(Context context) {
        super(context);
        // Stored before initViews because the click listener launches the detail activity with
        // this context.
        this.context = context;
        initViews();
    }

    public SearchQQWechatResultView(Context context, @Nullable AttributeSet attrs) {
        // This constructor neither inflates the layout nor binds views; only the single-argument
        // constructor builds the list.
        super(context, attrs);
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.search_wallpaper_result_list, null);
        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Binding must come before initList and initRefresh, which use the bound recyclerView,
        // loadStateView and swipeRefreshLayout.
        ButterKnife.bind(this, view);

        initParams();
        initList();
        initRefresh();
    }

    private void initParams() {
        // One bundle is shared by load-more, refresh and retry. It starts with page type 9 and
        // resource id "0"; the "Keyword" entry is only written on retry.
        requestParams = new Bundle();
        requestParams.putInt("extra_page_type", 9);
        requestParams.putString("extra_res_id", "0");
    }

    private void initList() {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        GridItemDecoration itemDecoration = new GridItemDecoration();
        itemDecoration.setSpacing(5, 5, 5, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new QQWechatWallpaperCommonAdapter(getContext());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int id) {
                WallpaperQQWechatBean bean = adapter.getBean(position);
                // A null bean, such as a position with no data item, is ignored.
                if (bean != null) {
                    if (!NetworkUtils.isNetworkAvailable(AppGlobals.getContext())) {
                        ToastUtil2.show(parent.getContext(), R.string.personal_center_no_network);
                        return;
                    }

                    Analytics.logEvent(AppGlobals.getContext(), 32000005,
                            AppGlobals.getContext().getResources().getString(R.string.search_qq_wechat_list_click_wallpaper));

                    Intent intent = new Intent(context, QQWechatWallpaperMultiDetailActivity.class);
                    intent.putExtra("resId", bean.title);
                    // Passing the adapter's current page and hasMore lets the detail screen
                    // continue paging from where this list stopped rather than from page 1.
                    intent.putExtra("pageIndex", adapter.getPage());
                    intent.putExtra("hasNext", adapter.hasMore());
                    ArrayList<WallpaperQQWechatBean> items = new ArrayList<>();
                    items.addAll(adapter.getItems());
                    intent.putParcelableArrayListExtra("initList", items);
                    intent.putExtra("fromSp", AnalyticsConstants.FROM_SEARCH_QQ_WECHAT_WALLPAPER);
                    intent.putExtra("extraId", SearchResultView.keyword);
                    ActivityLauncher.start(context, intent);
                }
            }
        });
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect() {
                // The adapter's item-select callback is used as the trigger to fetch the next page
                // with the same request bundle.
                adapter.loadMore(requestParams);
            }
        });
        adapter.setOnDataChangeListener(this);

        loadStateView.setNothingTip(getContext().getString(R.string.search_activity_wallpaper_unresult));
        loadStateView.setNothingButtonVisibility(View.GONE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setOnRetryListener(this);

    }

    private void initRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (adapter != null) {
                    adapter.refreshData(requestParams);
                }
            }
        });
    }

    @Override
    public void onLoadStart(boolean autoMode) {
        // Loading UI is only shown when loaded is true. Auto loads show LoadStateView state 1.
        // Manual loads show the swipe spinner after a 10 ms post, measuring the layout first, and
        // skip it if the view has already been unbound.
        if (loaded) {
            if (autoMode) {
                loadStateView.showState(1);
            } else {
                AppGlobals.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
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
    public void onLoadFinished(boolean ok, boolean isEmpty, int code, String msg) {

        // The spinner is cleared 1200 ms later whatever the outcome, so it stays visible for a
        // moment even on fast loads.
        AppGlobals.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1200);

        // While loaded is false, only the no-result layout reacts, appearing when the adapter
        // holds no items. Otherwise, existing items hide it, and isEmpty shows state 3 whether or
        // not ok is set. A non-empty result records the code and shows state 2 when ok, or shows
        // state 0 when not ok.
        if (!loaded) {
            if (adapter.getItems().size() == 0) {
                unresultLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (adapter.getItems().size() > 0) {
                unresultLayout.setVisibility(View.GONE);
            }
            if (ok) {
                if (isEmpty) {
                    loadStateView.showState(3);
                } else {
                    loadStateView.setErrorCode(code);
                    loadStateView.showState(2);
                }
            } else {
                if (isEmpty) {
                    loadStateView.showState(3);
                } else {
                    loadStateView.showState(0);
                }
            }
        }
    }

    @Override
    public void onLoadComplete(boolean loadMore, int count) {
        // Any items at all hide the no-result layout, both after a refresh and after a load-more.
        if (adapter.getItems().size() > 0) {
            unresultLayout.setVisibility(View.GONE);
        }
        AppGlobals.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1200);
        if (loaded) {
            loadStateView.showState(0);
        }

    }

    @Override
    public void onRetryReloadAdapter() {
        if (requestParams != null) {
            // Writes the current static search keyword into the shared bundle under "Keyword", so
            // this and later loads use it.
            requestParams.putString("Keyword", SearchResultView.keyword);
        }
        adapter.refreshData(requestParams);
    }

    @Override
    public void onRetryReloadPage() {

    }

}

/*
 * Shows template search results in a three-column grid inside a pull-to-refresh layout and reacts
 * to the adapter's loading callbacks. The constructor inflates the layout, binds the views, then
 * wires the RecyclerView and the refresh gesture. SearchTemplateAdapter is the data source and
 * reports progress through onLoadStart, onLoadFailed and onLoadFinished. The swipe gesture, the
 * load-state retry and the adapter's load-more request all lead back to adapter.refresh or
 * adapter.loadMore. Tapping a tile opens the template editor with the loaded list, the paging
 * position and the shared keyword.
 */
package com.dalneno.videopaper.search.searchresult;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.rv.OnDataChangeListener;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.DiyMakeActivity;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.search.SearchResultView;

import nordaria.app.AppGlobals;

/**
 * 搜索模板结果
 */
public class SearchTemplateResultView extends LinearLayout implements OnDataChangeListener, LoadStateView.OnRetryListener {
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    @Bind(R.id.search_activity_template_unresult_layout)
    LinearLayout unresultLayout;

    /**
     * Created in initRecyclerView; the click, load-more, refresh and retry handlers all act on
     * this one instance.
     */
    private SearchTemplateAdapter adapter;

    // Only when set does the load state view follow the loading state
    private boolean paging = false;

    public SearchTemplateResultView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflated without a parent and then added with MATCH_PARENT params so it fills this view.
        // Binding runs against searchView because the bound ids live in that inflated tree.
        View searchView = inflate(getContext(), R.layout.search_template_result_list, null);
        addView(searchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ButterKnife.bind(this, searchView);
        // Both init steps read fields filled by ButterKnife.bind, so they must run after it.
        initRecyclerView();
        initRefreshLayout();
    }

    private void initRecyclerView() {
        // Three columns, scrolling vertically.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        GridItemDecoration decoration = new GridItemDecoration();
        // The same spacing of 5 on all four sides of each tile.
        decoration.setSpacing(5, 5, 5, 5);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(decoration);
        adapter = new SearchTemplateAdapter(getContext(), R.layout.view_template_search_result_item);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int id) {
                Analytics.onEvent(getContext(), 32000005, R.string.search_template_list_click);
                TemplateBean template = (TemplateBean) adapter.getItem(position);
                // Passes the current page index, whether more pages remain (the inverse of
                // isNoMoreData), the loaded list and the shared keyword, so the editor receives
                // the same result set and paging position.
                DiyMakeActivity.startWithTemplates(getContext(), String.valueOf(template.templateId), adapter.getPageIndex(),
                        !adapter.isNoMoreData(), adapter.getDataList(), "", SearchResultView.keyword, 10);
            }
        });

        adapter.setOnItemSelectListener(new OnItemSelectListener() {

            @Override
            public void onLoadMore() {
                adapter.loadMore(null);
            }
        });

        adapter.setOnDataChangeListener(this);
        // The empty state uses a search-specific tip and hides its button, which is why
        // onNothingButtonClick does nothing.
        loadStateView.setNothingTip(getContext().getString(R.string.search_activity_template_unresult));
        loadStateView.setNothingButtonVisibility(View.GONE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setOnRetryListener(this);
    }

    private void initRefreshLayout() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != adapter) {
                    adapter.refresh(null);
                }
            }
        });
    }

    @Override
    public void onNothingButtonClick() {

    }

    @Override
    public void onLoadStart(final boolean showRetryButton) {
        // When paging is false, starting a load changes nothing on screen.
        if (paging) {
            if (showRetryButton) {
                // If the callback argument is true, the load-state view switches to state 1 and
                // the spinner is not started.
                loadStateView.setState(1);
            } else {
                // Posted with a 10 ms delay. measure(0, 0) gives the layout a size so the refresh
                // indicator can show even before the first layout pass.
                AppGlobals.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != swipeRefreshLayout) {
                            swipeRefreshLayout.measure(0, 0);
                            swipeRefreshLayout.setRefreshing(true);
                        }
                    }
                }, 10);
            }
        }
    }

    @Override
    public void onLoadFailed(boolean useCache, boolean hasMoreData, int errorCode, String errorMsg) {
        // The spinner stops 1200 ms later on the main thread, so a very fast failure still shows
        // it briefly.
        AppGlobals.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != swipeRefreshLayout) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1200);
        // Outside paging this branch can only reveal the empty layout, when nothing is loaded; it
        // never hides it.
        if (!paging) {
            if (adapter.getDataList().size() == 0) {
                unresultLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (adapter.getDataList().size() > 0) {
                unresultLayout.setVisibility(View.GONE);
            }
            // The state depends on both flags. If hasMoreData is true the state is 3 whatever
            // useCache is. If useCache is true and hasMoreData is false, the error code is
            // recorded and the state becomes 2. If both are false the state becomes 0.
            if (useCache) {
                if (hasMoreData) {
                    loadStateView.setState(3);
                } else {
                    loadStateView.setErrorCode(errorCode);
                    loadStateView.setState(2);
                }
            } else {
                if (hasMoreData) {
                    loadStateView.setState(3);
                } else {
                    loadStateView.setState(0);
                }
            }
        }
    }

    @Override
    public void onLoadFinished(boolean isLoadMore, int itemCount) {
        // Only hides the empty layout. Showing it happens in onLoadFailed.
        if (adapter.getDataList().size() > 0) {
            unresultLayout.setVisibility(View.GONE);
        }
        AppGlobals.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != swipeRefreshLayout) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        }, 1200);
        if (paging) {
            loadStateView.setState(0);
        }
    }

    @Override
    public void onRetry() {
        // Retry restarts the search through refresh rather than repeating the failed page.
        adapter.refresh(null);
    }
}

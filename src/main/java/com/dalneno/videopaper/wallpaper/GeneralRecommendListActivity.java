/*
 * Shows the hot-recommendation list for one resource in a two-column grid backed by
 * GeneralRecommendAdapter. start validates its arguments and packs them into intent extras.
 * onCreate logs a page view, copies those extras into requestBundle, builds the views and starts
 * the first load. Swipe-to-refresh, the retry button and load-more all hand the same requestBundle
 * to the adapter. The grid's span lookup asks the adapter where its title and separator rows are
 * so they span both columns.
 */
package com.dalneno.videopaper.wallpaper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.log.ErrorLogger;

import com.dalneno.corelib.base.BaseAppCompatActivity;

/**
 * 静态壁纸、视频壁纸、层叠壁纸热门推荐列表页
 */

public class GeneralRecommendListActivity extends BaseAppCompatActivity implements LoadStateView.OnRetryListener {

    /**
     * These keys name both the intent extras and the request bundle entries that
     * GeneralRecommendAdapter.requestData reads.
     */
    public static final String EXTRA_TITLE              = "extra_title";                // 界面标题
    public static final String EXTRA_RES_TYPE           = "extra_res_type";             // 资源类型
    public static final String EXTRA_RES_ID             = "extra_res_id";               // 资源id
    public static final String EXTRA_CATEGORY_PARAM     = "extra_category_param";       // 类别参数
    public static final String EXTRA_COLLECTION_PARAM   = "extra_collection_param";     // 系列推荐参数

    Toolbar toolbar;
    RecyclerView recyclerView;
    LoadStateView loadStateView;
    SwipeRefreshLayout swipeRefreshLayout;
    private GeneralRecommendAdapter adapter;
    private GridLayoutManager layoutManager;

    /**
     * Built once in onCreate and reused for every refresh, retry and load-more request.
     */
    private Bundle requestBundle;

    /**
     * params[0] is the title and params[1] the category parameter. The call does nothing when
     * context is null, resId is 0 or below, or fewer than two params are given; for example,
     * start(ctx, type, 5, "Title") launches nothing.
     */
    public static void start(Context context, int resType, long resId, String... params) {
        if (context == null || resId <= 0 || params == null || params.length < 2) {
            return;
        }

        Intent intent = new Intent(context, GeneralRecommendListActivity.class);
        intent.putExtra(EXTRA_RES_TYPE, resType);
        intent.putExtra(EXTRA_RES_ID, resId);
        intent.putExtra(EXTRA_TITLE, params[0]);
        intent.putExtra(EXTRA_CATEGORY_PARAM, params[1]);

        // A third param, when present, becomes the collection parameter; any params past it are
        // ignored.
        if (params.length > 2) {
            intent.putExtra(EXTRA_COLLECTION_PARAM, params[2]);
        }

        context.startActivity(intent);
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isNavigationEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_recommend_list);

        Analytics.onEvent(this, 32620103, R.string.general_recommend_list_pv);

        // Order matters: initViews calls adapter.refresh(requestBundle), so the bundle must exist
        // first, and setupRefresh uses swipeRefreshLayout, which initViews looks up.
        buildRequestBundle();

        initViews();

        setupRefresh();
    }

    private void setupRefresh() {
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (GeneralRecommendListActivity.this.adapter != null) {
                    GeneralRecommendListActivity.this.adapter.refresh(GeneralRecommendListActivity.this.requestBundle);
                }
            }
        });
    }

    private void buildRequestBundle() {
        requestBundle = new Bundle();
        // Missing number extras fall back to 0, and the category string may be null.
        requestBundle.putInt(EXTRA_RES_TYPE, getIntent().getIntExtra(EXTRA_RES_TYPE, 0));
        requestBundle.putLong(EXTRA_RES_ID, getIntent().getLongExtra(EXTRA_RES_ID, 0));
        requestBundle.putString(EXTRA_CATEGORY_PARAM, getIntent().getStringExtra(EXTRA_CATEGORY_PARAM));

        String collectionParam = getIntent().getStringExtra(EXTRA_COLLECTION_PARAM);
        // The collection entry is left out when absent, so the adapter's getString returns null
        // for it.
        if (collectionParam != null) {
            requestBundle.putString(EXTRA_COLLECTION_PARAM, collectionParam);
        }
    }

    private void initViews() {
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        this.loadStateView = (LoadStateView) findViewById(R.id.load_state_view);
        this.swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        ToolbarUtils.setToolbarTitle(this.toolbar, title);

        setSupportActionBar(toolbar);

        // The toolbar's tag holds the time of the last tap, and every tap overwrites it. A tap
        // within 300 ms of the previous one scrolls to the top: taps at 0 ms and 200 ms scroll,
        // but taps 400 ms apart do not. A run of quick taps keeps scrolling.
        this.toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 双击返回顶部
                Object data = v.getTag();
                if (data instanceof  Long) {
                    long time = (Long) data;

                    long millis = System.currentTimeMillis() - time;
                    if (millis < 300) {// 300毫秒内完成两次点击
                        if (GeneralRecommendListActivity.this.recyclerView != null) {
                            GeneralRecommendListActivity.this.recyclerView.scrollToPosition(0);
                        }
                    }
                }

                v.setTag(System.currentTimeMillis());
            }
        });

        this.toolbar.setNavigationIcon(R.drawable.ic_back);
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onBackPressed throws, the exception is logged and the activity is closed with
                // finish instead.
                try {
                    onBackPressed();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    finish();
                }
            }
        });

        // Two columns; the span lookup below widens the title and separator rows to both.
        this.layoutManager = new GridLayoutManager(getApplicationContext(), 2, LinearLayoutManager.VERTICAL, false);

        GridItemDecoration itemDecoration = new GridItemDecoration();
        itemDecoration.setSpacing(10, 10, 10, 10);
        this.recyclerView.setLayoutManager(layoutManager);
        this.recyclerView.addItemDecoration(itemDecoration);
        this.adapter = new GeneralRecommendAdapter(getApplicationContext());
        this.recyclerView.setAdapter(this.adapter);

        this.loadStateView.setBackgroundTransparent();
        this.loadStateView.setOnRetryListener(this);
        this.adapter.setLoadStateController(new LoadStateController(this.loadStateView, this.swipeRefreshLayout));
        this.adapter.setOnLoadMoreListener(new OnItemSelectListener() {
            @Override
            public void onLoadMore() {
                // Load-more reuses requestBundle; the adapter's own pageIndex decides which page
                // is fetched.
                GeneralRecommendListActivity.this.adapter.loadMore(GeneralRecommendListActivity.this.requestBundle);
            }
        });
        // First load. The span lookup installed below reads adapter state on every call, so it
        // follows whatever the latest first page set.
        adapter.refresh(requestBundle);

        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Full width goes to the title row at recommendStart when any extra row exists,
                // and to the separator at recommendStart + 1 when there are two. For example,
                // recommendStart 4 with 2 extras makes positions 4 and 5 span 2 columns and all
                // others 1. This mirrors GeneralRecommendAdapter.getItemViewType.
                boolean span2 = GeneralRecommendListActivity.this.adapter.getExtraItemCount() > 0
                        && position == GeneralRecommendListActivity.this.adapter.getRecommendStart();
                if (!span2) {
                    span2 = GeneralRecommendListActivity.this.adapter.getExtraItemCount() > 1
                            && position == GeneralRecommendListActivity.this.adapter.getRecommendStart() + 1;
                }

                return span2 ? 2 : 1;
            }
        });
    }

    /**
     * Retry runs refresh again with the same bundle.
     */
    @Override
    public void onRetry() {
        this.adapter.refresh(requestBundle);
    }

    @Override
    public void onRetryLoad() { }
}

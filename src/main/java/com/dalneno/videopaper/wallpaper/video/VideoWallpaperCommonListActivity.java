/*
 * Screen that lists video wallpapers of one page type in a two-column grid with pull-to-refresh,
 * load-more and a retry view. onCreate reads the intent extras into pageArgs before setupViews,
 * because setupViews ends with the first refresh, which needs those args. The same pageArgs bundle
 * goes to every refresh, load-more, retry and reload, so the adapter keeps fetching the same list
 * type. Item clicks open the detail screen with the loaded list and current page, and analytics
 * events are sent for page types 6 and 11.
 */
package com.dalneno.videopaper.wallpaper.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.log.ErrorLogger;
import nordaria.app.AppGlobals;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class VideoWallpaperCommonListActivity extends BaseAppCompatActivity
        implements LoadStateView.OnRetryListener {

    /*页面类型*/
    private int pageType = 6;
    private String resId;
    private String title;

    /**
     * These keys are used both for the incoming intent and for pageArgs, which the adapter reads
     * in requestData.
     */
    public static final String EXTRA_PAGE_TYPE = "extra_page_type";

    public static final String EXTRA_RES_ID = "extra_res_id";

    public static final String EXTRA_TITLE = "extra_title";

    private GridLayoutManager layoutManager;
    private VideoWallpaperCommonAdapter adapter;
    /**
     * Built once in readIntentExtras and reused unchanged for every request.
     */
    private Bundle pageArgs;

    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarColorEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_sub_list);
        // Views must be bound before readIntentExtras, setupViews and setupRefresh touch them.
        ButterKnife.bind(this);
        readIntentExtras();
        setupViews();
        setupRefresh();

        // Only types 6 and 11 log a view event; type 7 logs nothing.
        if (pageType == 6) {
            Analytics.onEvent(this, 30000011, getResources().getString(R.string.wallpaper_view));
        } else if (pageType == 11) {
            Analytics.onEvent(this, 32000003, getResources().getString(R.string.wallpaper_view));
        }
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from the first page with the original args.
                if (adapter != null) {
                    adapter.refresh(pageArgs);
                }
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        // Title is null if the extra is missing; resId likewise.
        title = intent.getStringExtra(EXTRA_TITLE);
        pageType = intent.getIntExtra(EXTRA_PAGE_TYPE, 6);
        resId = intent.getStringExtra(EXTRA_RES_ID);
        pageArgs = new Bundle();
        pageArgs.putInt(VideoWallpaperCommonListActivity.EXTRA_PAGE_TYPE, pageType);
        pageArgs.putString(VideoWallpaperCommonListActivity.EXTRA_RES_ID, resId);
    }

    private void setupViews() {
        ToolbarUtils.setToolbarTitle(toolbar, title);
        /**
         * 支持toolbar点击事件
         */
        setSupportActionBar(toolbar);
        // 300ms内连续点击toolbar回到顶部
        toolbar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object obj = v.getTag();
                        // The tag holds the previous click time. Example: taps at 1000ms and
                        // 1250ms differ by 250, which is under 300, so the list jumps to the top.
                        // Each tap overwrites the tag, so a third tap is compared with the second.
                        if (obj instanceof Long) {
                            Long clickTime = (Long) obj;
                            if (System.currentTimeMillis() - clickTime < 300) {
                                if (recyclerView != null) {
                                    recyclerView
                                            .scrollToPosition(0);
                                }
                            }
                        }
                        v.setTag(System.currentTimeMillis());
                    }
                });
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If going back throws, the error is logged and the activity is closed directly.
                try {
                    onBackPressed();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    finish();
                }
            }
        });

        // Two vertical columns; the adapter below is also given the application context, not the
        // activity.
        layoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        GridItemDecoration itemDecoration = new GridItemDecoration();
        itemDecoration.setSpacing(10, 10, 10, 10);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        adapter = new VideoWallpaperCommonAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);

        loadStateView.setBackgroundTransparent();
        loadStateView.setOnRetryListener(this);

        // Load-more passes the same args, so the next page comes from the same list type.
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onLoadMore() {
                adapter.loadMore(pageArgs);
            }
        });

        // Ties the adapter's loading state to both the state view and the refresh spinner.
        adapter.setLoadStateController(new LoadStateController(loadStateView, swipeRefreshLayout));

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int viewType) {
                // Clicks on positions without an item are ignored.
                MediaItem item = adapter.getItem(position);
                if (item == null) {
                    return;
                }
                int pageIndex = adapter.getPageIndex();
                // The source id defaults to the preferential list, which covers type 6 and any
                // type not matched below.
                int pageId = AnalyticsConstants.SOURCE_PREFERENTIAL_LIST;
                if (7 == pageType) {
                    pageId = AnalyticsConstants.SOURCE_RES_LIST;
                } else if (11 == pageType) {
                    pageId = AnalyticsConstants.SOURCE_VIP_LIST;
                }
                // Passes the whole loaded list, the clicked item, the current page index and resId
                // to the detail screen.
                VideoDetailLauncher.launch(AppGlobals.getContext(),
                        adapter.getDataList(), item, pageIndex, resId, "", pageId, 10, 1);

                // The same click label is logged under a different event id for types 6 and 11;
                // type 7 logs nothing.
                if (pageType == 6) {
                    Analytics.onEvent(AppGlobals.getContext(),
                            30000011,
                            getResources().getString(R.string.wallpaper_preferencial_click));
                } else if (11 == pageType) {
                    Analytics.onEvent(AppGlobals.getContext(),
                            32000003,
                            getResources().getString(R.string.wallpaper_preferencial_click));
                }
            }
        });

        // First load; it runs only after the load state controller and listeners are in place.
        adapter.refresh(pageArgs);
    }

    @Override
    public void onRetry() {
        adapter.refresh(pageArgs);
    }

    @Override
    public void onReload() {
        adapter.refresh(pageArgs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

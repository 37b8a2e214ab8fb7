/*
 * Hosts a three-column grid of static wallpapers backed by StaticWallpaperCommonAdapter. onCreate
 * copies the title, page type and resource id from the launching Intent into an extraArgs Bundle,
 * then builds the grid and starts the first load with adapter.reset(extraArgs). The same Bundle is
 * passed to every reset, refresh, retry and loadMore, and it is how the adapter learns which list
 * to fetch. Tapping a card opens StaticWallpaperMultiDetailActivity with the loaded items, the
 * page index and a has-more flag.
 */
package com.dalneno.videopaper.wallpaper.staticpaper;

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
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class StaticWallpaperCommonListActivity extends BaseAppCompatActivity implements LoadStateView.OnRetryListener {

    private Context context;

    public static final String EXTRA_TITLE = "extra_title";
    /**
     * The adapter's createDataSource reads this same key, so the Intent extra and the Bundle
     * argument share one name.
     */
    public static final String EXTRA_PAGE_TYPE = "extra_page_type";
    public static final String EXTRA_RES_ID = "extra_res_id";

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.layout_content)
    View layoutContent;

    private StaticWallpaperCommonAdapter adapter;
    private GridLayoutManager layoutManager;

    private String title;
    /**
     * Defaults to 6 when the Intent has no page type, the same default the adapter uses.
     */
    private int pageType=6;
    private String resId;
    /**
     * Built once in readIntent and reused for every load, so all pages use the same page type and
     * resource id.
     */
    private Bundle extraArgs;

    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public int getThemeColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_sub_list);
        context = this;
        ButterKnife.bind(this);
        // Must run before setupViews, which sets the toolbar title and calls
        // adapter.reset(extraArgs); both need the fields filled in here.
        readIntent();
        setupViews();

        // Runs after setupViews, so the adapter exists by the time the refresh listener can fire.
        setupRefresh();
        // Analytics events are sent only for page types 6 and 11.
        if(pageType==6) {
            Analytics.onEvent(this,
                    30000004,
                    getResources().getString(R.string.wallpaper_view));
        }else if(pageType==11){
            Analytics.onEvent(this,
                    32000002,
                    getResources().getString(R.string.wallpaper_view));
        }
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(adapter!=null){
                    // A pull-to-refresh does a full reset with the same arguments, which also
                    // clears the adapter's seen titles.
                    adapter.reset(extraArgs);
                }
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        this.title = intent.getStringExtra(EXTRA_TITLE);
        this.pageType = intent.getIntExtra(EXTRA_PAGE_TYPE, 6);
        this.resId=intent.getStringExtra(EXTRA_RES_ID);
        // A missing resource id extra is stored as null and passed on to the adapter as null.
        extraArgs=new Bundle();
        extraArgs.putInt(EXTRA_PAGE_TYPE,pageType);
        extraArgs.putString(EXTRA_RES_ID,resId);
    }

    private void setupViews() {
        ToolbarUtils.setToolbarTitle(toolbar, title);
        setSupportActionBar(toolbar);
        // a second tap on the toolbar within 300 ms scrolls the list back to the top
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap finds no Long tag and only records the time. For example, taps at
                // 1000 ms and 1200 ms differ by 200, which is under 300, so the list scrolls.
                if (v.getTag() instanceof Long) {
                    Long lastClickTime = (Long) v.getTag();
                    if (System.currentTimeMillis() - lastClickTime < 300) {
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }
                // The time is stored on every tap, so each tap is compared with the one just
                // before it.
                v.setTag(System.currentTimeMillis());
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onBackPressed throws, the error is logged and the activity is closed with
                // finish.
                try {
                    onBackPressed();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    finish();
                }
            }
        });
        // The cast requires layoutContent's parent to be a LinearLayout. The 5 dp side margins are
        // converted to pixels.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutContent.getLayoutParams();
        linearLayoutParams.leftMargin = DisplayUtil.dipToPx(StaticWallpaperCommonListActivity.this, 5);
        linearLayoutParams.rightMargin = DisplayUtil.dipToPx(StaticWallpaperCommonListActivity.this, 5);
        // Three columns in a vertical grid, not reversed.
        layoutManager = new GridLayoutManager(getApplicationContext(), 3,
                LinearLayoutManager.VERTICAL, false);
        GridItemDecoration gridItemDecoration = new GridItemDecoration();
        gridItemDecoration.setMargins(5, 5, 5, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(gridItemDecoration);
        // The application context is handed to the adapter, which keeps it for its ContentApi
        // calls.
        adapter = new StaticWallpaperCommonAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);
        loadStateView.setBackgroundTransparent();
        loadStateView.setOnRetryListener(this);
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onLoadMore() {
                // Passes the same extraArgs so the next page uses the same page type and resource
                // id.
                adapter.loadMore(extraArgs);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup viewGroup, View targetView, int position, int layoutType) {
                WallpaperStaticBean item = adapter.getBean(position);
                if (item != null) {
                    // The detail screen opens only while the network is available; otherwise a
                    // toast is shown.
                    if(NetworkUtils.isNetworkAvailable(context)){
                        Intent intent = new Intent(context, StaticWallpaperMultiDetailActivity.class);
                        // The item's title is sent as "resId". The adapter also uses the title as
                        // its duplicate key.
                        intent.putExtra("resId", item.title);
                        intent.putExtra("pageIndex",
                                adapter.getPageIndex());
                        // hasNext is the inverse of the adapter's no-more-data flag.
                        intent.putExtra("hasNext", !adapter.isNoMoreData());
                        ArrayList<WallpaperStaticBean> list = new ArrayList<WallpaperStaticBean>();
                        // The loaded items are copied into a new ArrayList, because
                        // putParcelableArrayListExtra takes an ArrayList.
                        list.addAll(adapter.getData());
                        intent.putParcelableArrayListExtra("initList", list);

                        // fromSp is set only for types 6 and 7, and extraId only for type 7. Type
                        // 11 only logs an event, and type 8 adds no extras.
                        if(pageType==6) {
                            intent.putExtra("fromSp", AnalyticsConstants.SOURCE_WALLPAPER_LIST);
                            Analytics.onEventRes(AppGlobals.getContext(),
                                    30000004,
                                    R.string.wallpaper_preferencial_click);
                        }else if(pageType==7){
                            intent.putExtra("fromSp", AnalyticsConstants.SOURCE_RES_LIST);
                            intent.putExtra("extraId", resId);
                        }else  if(pageType==11){
                            Analytics.onEventRes(AppGlobals.getContext(),
                                    32000002,
                                    R.string.wallpaper_preferencial_click);
                        }
                        ActivityLauncher.launch(context, intent);
                    }else{
                        ToastUtil2.show(context, R.string.personal_center_no_network);
                    }
                }
            }
        });
        // The controller is installed before the first reset, so that load already has it
        // attached.
        adapter.setLoadStateController(new LoadStateController(loadStateView, swipeRefreshLayout));
        adapter.reset(extraArgs);
    }

    @Override
    public void onRetry() {
        // A retry starts over from the first load with the same arguments.
        this.adapter.reset(extraArgs);
    }

    @Override
    public void onReload() {
        // A reload does the same full reset as a retry.
        this.adapter.reset(extraArgs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

/*
 * Hosts the circle-cover grid. It reads title, page type and resource id from the launching Intent
 * and packs the type and id into a single Bundle, pageArgs. That Bundle goes to every refresh and
 * loadMore of WXCircleCoverCommonAdapter. A LoadStateController links the adapter's load states to
 * the LoadStateView and the swipe layout, and swipe, retry and reload all restart from the first
 * page. Tapping a card opens WXCircleCoverMultiDetailActivity with the cards loaded so far, the
 * page index and whether more pages exist. onCreate must read the extras before building the list,
 * because the first refresh already uses pageArgs.
 */
package com.dalneno.videopaper.wallpaper.circlecover;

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
import com.dalneno.corelib.bean.WallpaperWXCircleCoverBean;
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

public class WXCircleCoverCommonListActivity extends BaseAppCompatActivity implements LoadStateView.OnRetryListener {

    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_PAGE_TYPE = "extra_page_type";
    public static final String EXTRA_RES_ID = "extra_res_id";

    private Context context;

    private String title;
    /**
     * Defaults to 6 when the Intent has no page type. Only 6 and 7 log analytics and add source
     * extras to the detail Intent.
     */
    private int pageType = 6;
    /**
     * 专题标识 pageType 为 7 时必传
     */
    private String resId;
    /**
     * Built once in readIntentExtras and reused for every load, so the adapter always receives the
     * same type and id.
     */
    private Bundle pageArgs;

    private GridLayoutManager layoutManager;
    private WXCircleCoverCommonAdapter adapter;

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.layout_content)
    View layoutContent;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;


    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isStatusBarTintEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_sub_list);
        context = this;
        ButterKnife.bind(this);
        // Must run before setupToolbarAndList, which starts the first refresh with pageArgs.
        readIntentExtras();
        setupToolbarAndList();
        setupRefresh();
        // The page-view event differs by page type; any other value logs nothing.
        if(pageType == 6) {
            Analytics.onEvent(this, 32980010, R.string.wx_circle_cover_pv);
        }else if(pageType == 7){
            Analytics.onEvent(this, 32980009, R.string.wx_circle_cover_pv);
        }

    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is created in setupToolbarAndList; the null check covers a refresh
                // gesture before it exists.
                if (adapter != null) {
                    adapter.refresh(pageArgs);
                }
            }
        });
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_TITLE);
        pageType = intent.getIntExtra(EXTRA_PAGE_TYPE, 6);
        resId = intent.getStringExtra(EXTRA_RES_ID);
        pageArgs = new Bundle();
        pageArgs.putInt(EXTRA_PAGE_TYPE, pageType);
        pageArgs.putString(EXTRA_RES_ID, resId);
    }

    private void setupToolbarAndList() {
        ToolbarUtils.setToolbarTitle(toolbar, title);
        setSupportActionBar(toolbar);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's tag holds the time of the previous tap, and a second tap within
                // 300 ms scrolls the grid to the top. For example, taps at 1000 and 1250 ms differ
                // by 250 and scroll; taps at 1000 and 1400 ms do not. The tag is rewritten on
                // every tap.
                boolean doubleTap = false;
                Object obj = v.getTag();
                if(obj instanceof Long) {
                    Long time = (Long)obj;
                    long curTime = System.currentTimeMillis();
                    if((curTime - time) < 300) {
                        doubleTap = true;
                    }
                }
                if(doubleTap && recyclerView != null) {
                    recyclerView.scrollToPosition(0);
                }
                v.setTag(System.currentTimeMillis());
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onBackPressed throws, the error is logged and the activity is finished
                // directly, so the back arrow still closes the screen.
                try {
                    WXCircleCoverCommonListActivity.this.onBackPressed();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    WXCircleCoverCommonListActivity.this.finish();
                }
            }
        });
        // The cast requires layout_content to have LinearLayout parameters; any other parent type
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutContent.getLayoutParams();
        layoutParams.leftMargin = layoutParams.rightMargin = DisplayUtil.dip2px(this, 5);


        // Three columns, scrolling vertically, not reversed.
        layoutManager = new GridLayoutManager(getApplicationContext(), 3, LinearLayoutManager.VERTICAL, false);
        GridItemDecoration decoration = new GridItemDecoration();
        decoration.setSpacing(5, 5, 5, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        adapter = new WXCircleCoverCommonAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);

        loadStateView.setBackgroundTransparent();
        loadStateView.setOnRetryListener(this);
        // Each select callback loads the next page with the same pageArgs that refresh uses.
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect() {
                adapter.loadMore(pageArgs);
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int type) {
                // Positions without a bean are ignored.
                WallpaperWXCircleCoverBean bean = adapter.getItem(position);
                if (bean == null) return;
                // Without a network connection the detail screen is not opened; a toast is shown
                // instead.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    Intent intent = new Intent(context, WXCircleCoverMultiDetailActivity.class);
                    // The bean's title serves as the id the detail screen opens on.
                    intent.putExtra("resId", bean.title);
                    intent.putExtra("pageIndex", adapter.getPageIndex());
                    // hasNext is the inverse of isNoMoreData. Together with pageIndex, it lets the
                    // detail screen request further pages itself.
                    intent.putExtra("hasNext", !adapter.isNoMoreData());
                    // Copies the loaded cards into an ArrayList so they can travel as a parcelable
                    // extra.
                    ArrayList<WallpaperWXCircleCoverBean> beans = new ArrayList<>();
                    beans.addAll(adapter.getDataList());
                    intent.putParcelableArrayListExtra("initList", beans);
                    if(pageType == 6){
                        intent.putExtra("fromSp", AnalyticsConstants.FROM_WX_CIRCLE_COVER);
                        Analytics.onEvent(AppGlobals.getContext(), 32980010, R.string.wx_circle_cover_click_wp);
                    }else if(pageType == 7){
                        intent.putExtra("fromSp", AnalyticsConstants.FROM_WX_CIRCLE_COVER_SUBJECT);
                        intent.putExtra("extraId", resId);
                        Analytics.onEvent(AppGlobals.getContext(), 32980009, R.string.wx_circle_cover_click_wp);
                    }
                    ActivityLauncher.start(context, intent);
                } else {
                    ToastUtil2.show(context, R.string.personal_center_no_network);
                }
            }
        });
        // Attached before the first refresh so that load's states reach the load view and the
        // swipe indicator.
        adapter.setLoadStateListener(new LoadStateController(loadStateView, swipeRefreshLayout));
        adapter.refresh(pageArgs);
    }

    @Override
    public void onRetry() {
        // Retry and reload both restart from the first page with the same pageArgs.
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

/*
 * Shows a three-column wallpaper grid whose data kind is chosen by the launching Intent. onCreate
 * binds the views, and readIntent copies the title, page type and resource id into requestArgs.
 * initToolbar then builds the grid, adapter and listeners and starts the first refreshData with
 * those arguments. The same Bundle is reused for pull-to-refresh, both retry callbacks and load
 * more, so its contents decide every adapter request. Tapping a card opens the multi-detail screen
 * with the loaded list, the current page and whether more pages exist.
 */
package com.dalneno.videopaper.wallpaper.qqwechat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.common.ActivityLauncher;
import nordaria.common.DisplayUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class QQWechatWallpaperCommonListActivity extends BaseAppCompatActivity implements LoadStateView.OnRetryListener{
    /**
     * These Intent extra keys are reused inside requestArgs, where the adapter reads the page type
     * and resource id back under the same keys.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_PAGE_TYPE = "extra_page_type";
    public static final String EXTRA_RES_ID = "extra_res_id";

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.layout_content)
    View layoutContent;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    private GridLayoutManager layoutManager;

    private String title;
    /**
     * Defaults to 6 when the extra is missing, matching the adapter's own default.
     */
    private int pageType = 6;
    private String resId;
    private Bundle requestArgs;
    private QQWechatWallpaperCommonAdapter adapter;
    private Context activity;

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
        // This activity context is used for network checks, toasts and launching the detail
        // screen, while the adapter gets the application context.
        activity = this;
        ButterKnife.bind(this);

        // Order matters: readIntent must fill the title and requestArgs before initToolbar uses
        // the title and starts the first load.
        readIntent();
        initToolbar();
        initRefresh();

        //统计
        if (pageType == 6){
            Analytics.logEvent(QQWechatWallpaperCommonListActivity.this, 31000008, getResources().getString(R.string.wallpaper_view));
        }else if (pageType == 11) {
            Analytics.logEvent(QQWechatWallpaperCommonListActivity.this, 32000004, getResources().getString(R.string.wallpaper_view));
        }

    }

    private void initRefresh(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A swipe reloads from the first page with the same arguments, which also clears
                // the adapter's seen titles.
                if(adapter != null) {
                    adapter.refreshData(requestArgs);
                }
            }
        });
    }

    private void readIntent() {
        Intent intent = getIntent();
        title = intent.getStringExtra(EXTRA_TITLE);
        pageType = intent.getIntExtra(EXTRA_PAGE_TYPE, 6);
        resId = intent.getStringExtra(EXTRA_RES_ID);

        // A new Bundle is built on each creation. The title is left out because only the toolbar
        // uses it.
        requestArgs = new Bundle();
        requestArgs.putInt(EXTRA_PAGE_TYPE, pageType);
        requestArgs.putString(EXTRA_RES_ID, resId);
    }

    private void initToolbar() {
        ToolbarUtils.setToolbarTitle(toolbar, title);
        setSupportActionBar(toolbar);
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the time of the previous tap, and two taps less than 300 ms apart
                // scroll the grid to the top. Example: taps at 1000 and 1250 ms scroll, while taps
                // at 1000 and 1400 ms do not. The time is stored after every tap, so a third quick
                // tap is measured against the second.
                Object tag = v.getTag();
                if (tag instanceof Long) {
                    long time = (Long) tag;
                    long now = System.currentTimeMillis();
                    if (now - time < 300 && recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                }
                v.setTag(System.currentTimeMillis());
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onBackPressed throws, the error is logged and the activity is finished
                // directly, so the back icon still leaves the screen.
                try {
                    QQWechatWallpaperCommonListActivity.this.onBackPressed();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    QQWechatWallpaperCommonListActivity.this.finish();
                }
            }
        });

        // The cast assumes the content view sits inside a LinearLayout. Both side margins are set
        // to 5 dp.
        LinearLayout.LayoutParams layoutParamsContent = (LinearLayout.LayoutParams)layoutContent.getLayoutParams();
        int padding = DisplayUtil.dpToPx(this, 5);
        layoutParamsContent.leftMargin = layoutParamsContent.rightMargin = padding;

        // Three columns, with item spacing of 5 on every side of each cell.
        layoutManager = new GridLayoutManager(getApplicationContext(), 3, GridLayoutManager.VERTICAL, false);
        GridItemDecoration itemDecoration = new GridItemDecoration();
        itemDecoration.setSpacing(5, 5, 5, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new QQWechatWallpaperCommonAdapter(getApplicationContext());
        recyclerView.setAdapter(adapter);

        loadStateView.setBackgroundTransparent();
        loadStateView.setOnRetryListener(this);

        // onLoadMore is how the grid asks for the next page. It passes requestArgs so the same
        // page type continues.
        adapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onLoadMore() {
                adapter.loadMore(requestArgs);
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position, int id) {
                // If there is no bean at the position, nothing happens. If there is no network,
                // only a toast is shown.
                WallpaperQQWechatBean bean = adapter.getBean(position);
                if (null != bean) {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        Intent intent = new Intent(activity, QQWechatWallpaperMultiDetailActivity.class);
                        // The bean's title is sent as the resource id; it is the same field both
                        // adapters use as the unique key.
                        intent.putExtra("resId", bean.title);
                        intent.putExtra("pageIndex", adapter.getPage());
                        // hasNext is the inverse of the adapter's no-more-data flag.
                        intent.putExtra("hasNext", adapter.isNoMoreData() ? false : true);
                        //把当前已经加载的数据传递过去
                        ArrayList<WallpaperQQWechatBean> wallpaperDetailBeans = new ArrayList<>();
                        // The data is copied into an ArrayList because putParcelableArrayListExtra
                        // requires that type.
                        wallpaperDetailBeans.addAll(adapter.getDataList());
                        intent.putParcelableArrayListExtra("initList", wallpaperDetailBeans);

                        // Type 6 marks the source as the promotion list and logs a click. Type 7
                        // marks the resource list and passes the resource id. Type 11 only logs.
                        // Other types add no source at all.
                        if (pageType == 6) {
                            intent.putExtra("fromSp", AnalyticsConstants.FROM_PROMOTION_LIST);
                            Analytics.logEventByResId(AppGlobals.getContext(), 31000008, R.string.wallpaper_preferencial_click);
                        } else if (pageType == 7) {
                            intent.putExtra("fromSp", AnalyticsConstants.FROM_RES_LIST);
                            intent.putExtra("extraId", resId);
                        } else if (pageType == 11) {
                            Analytics.logEventByResId(AppGlobals.getContext(), 32000004, R.string.wallpaper_preferencial_click);
                        }
                        ActivityLauncher.start(activity, intent);
                    } else {
                        //网络连接不可用时显示提示信息
                        ToastUtil2.showToast(activity, R.string.personal_center_no_network);
                    }
                }
            }
        });

        // The controller links load states to the state view and the swipe spinner. It is set
        // before the first refreshData so that load's states are shown.
        adapter.setLoadStateController(new LoadStateController(loadStateView, swipeRefreshLayout));

        adapter.refreshData(requestArgs);
    }

    @Override
    public void onRetry() {
        // Both retry callbacks restart from the first page with the original arguments.
        adapter.refreshData(requestArgs);
    }

    @Override
    public void onRetryLoad() {
        adapter.refreshData(requestArgs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

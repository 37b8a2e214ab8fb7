/*
 * Shows a pull-to-refresh, paged list of wallpaper collections for the wallpaper type given in the
 * launching intent (default 1). onCreate binds the views and stores the type in a Bundle. It then
 * builds the toolbar and a HotCollectionAdapter, which makes the first load, and wires swipe
 * refresh. Finally it logs a view event whose id depends on the type. Refresh, retry and load-more
 * all pass the same Bundle to the adapter.
 */
package com.dalneno.videopaper.wallpaper;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.rv.LoadStateController;
import com.dalneno.corelib.rv.OnItemSelectListener;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.log.ErrorLogger;

import com.dalneno.corelib.base.BaseAppCompatActivity;

public class WallpaperCollectionListActivity extends BaseAppCompatActivity implements LoadStateView.OnRetryListener {
    /**
     * Holds only the wallpaper type and is handed to every adapter refresh and load-more call; it
     * must exist before initToolbarAndList, whose last step makes the first refresh.
     */
    private Bundle typeBundle;
    private HotCollectionAdapter collectionAdapter;
    private int wallpaperType = 1; //壁纸类型, 默认为静态壁纸
    public static final String EXTRA_WALLPAPER_TYPE = "extra_wallpaper_type";
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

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
        setContentView(R.layout.activity_wallpaper_sub_list);
        ButterKnife.bind(this);

        // Must run before initToolbarAndList; in the reverse order the first refresh would receive
        // a null bundle.
        initArguments();

        initToolbarAndList();

        initSwipeRefresh();

        // Type 2 logs 30000013, 3 logs 31000010, 4 logs 32980008 and 5 logs 32980004; the default
        // 1 and any unknown value fall back to 30000006.
        int eventId = 0;
        if(2 == wallpaperType) { //视频壁纸
            eventId = 30000013;
        }
        else if(3 == wallpaperType) { //QQ、微信
            eventId = 31000010;
        }
        else if(4 == wallpaperType) {//微信封面
            eventId = 32980008;
        }
        else if(5 == wallpaperType) {//前景壁纸
            eventId = 32980004;
        }
        else { //静态壁纸
            eventId = 30000006;
        }
        Analytics.onEvent(this, eventId, R.string.wallpaper_view);
    }

    private void initSwipeRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The adapter is created in initToolbarAndList, which runs before this listener is
                // installed; the check only skips the refresh if the adapter is absent.
                if(null != collectionAdapter) {
                    collectionAdapter.refresh(typeBundle);
                }
            }
        });
    }

    private void initArguments() {
        // A missing extra gives type 1, the static-wallpaper case in the event mapping below.
        wallpaperType = getIntent().getIntExtra(EXTRA_WALLPAPER_TYPE, 1);
        typeBundle = new Bundle();
        typeBundle.putInt(EXTRA_WALLPAPER_TYPE, wallpaperType);
    }

    private void initToolbarAndList() {
        ToolbarUtils.setToolbarTitle(toolbar, getString(R.string.wallpaper_entrance_collection));
        setSupportActionBar(toolbar);
        // 快速连点标题栏时回到列表顶部
        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag instanceof Long) {
                    Long time = (Long) tag;
                    if (System.currentTimeMillis() - time < 300 && recyclerView != null) {
                        recyclerView.scrollToPosition(0);
                    }
                }
                v.setTag(Long.valueOf(System.currentTimeMillis()));
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If onBackPressed throws, the error is logged and the activity is finished
                // directly, so the back arrow always leaves the screen.
                try {
                    onBackPressed();
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                    finish();
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the application context, so it holds no reference to this activity.
        collectionAdapter = new HotCollectionAdapter(getApplicationContext());
        recyclerView.setAdapter(collectionAdapter);
        loadStateView.setBackgroundTransparent();
        loadStateView.setOnRetryListener(this);

        // The controller links the adapter's load results to the state view and the refresh
        // spinner.
        collectionAdapter.setLoadStateController(new LoadStateController(loadStateView, swipeRefreshLayout));

        collectionAdapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onItemSelect() {
                // Fires when the adapter asks for its next page, and requests it with the same
                // type bundle.
                collectionAdapter.loadMoreData(typeBundle);
            }
        });

        // Makes the initial load as soon as the list is wired up.
        collectionAdapter.refresh(typeBundle);
    }

    @Override
    public void onRetry() {
        // The retry button on the load state view restarts loading from the first page through
        // refresh, not load-more.
        collectionAdapter.refresh(typeBundle);
    }

    @Override
    public void onRetryLoad() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

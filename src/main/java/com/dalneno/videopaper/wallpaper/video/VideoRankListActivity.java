/*
 * Hosts the paid and free ranking fragments in a ViewPager under one tab strip and one shared
 * pull-to-refresh layout. onCreate builds both fragments and adds the paid one first, so pager
 * position 0 is paid and position 1 is free. It wires the tabs to the pager and gives both
 * fragments the same SwipeRefreshLayout before their views exist. Page changes update currentPage,
 * which pull-to-refresh uses to reload only the visible fragment, and log a tab-specific analytics
 * event.
 */
package com.dalneno.videopaper.wallpaper.video;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.MainPageAdapter;
import com.dalneno.videopaper.fragment.BaseFragment;

import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

/**
 * 视频壁纸的榜单列表
 */

public class VideoRankListActivity extends BaseAppCompatActivity {

    @Bind(R.id.iv_back)
    View ivBack;

    @Bind(R.id.tab_home)
    EnhanceTabLayout mTabLayout;
    @Bind(R.id.viewpaper_home)
    ViewPager mViewPager;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private VideoRankFragment freeFragment;
    private VideoRankFragment payFragment;
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Index into fragments of the visible page, changed only in onPageSelected.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wallpaper_rank_list_activity);
        ButterKnife.bind(this);

        setupBackButton();

        fragments.clear();

        freeFragment = VideoRankFragment.newInstance(true);
        freeFragment.setTitle(getString(R.string.wallpaper_rank_tab_free));
        payFragment = VideoRankFragment.newInstance(false);
        payFragment.setTitle(getString(R.string.wallpaper_rank_tab_pay));

        // This order fixes the tab order and the position-to-analytics mapping below.
        fragments.add(payFragment);
        fragments.add(freeFragment);

        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            BaseFragment fragment = fragments.get(i);
            // Tab titles come from each fragment's title, in list order.
            mTabLayout.addTab(fragment.getTitle().toString());
        }
        // A limit of 2 keeps both pages alive, so switching tabs does not drop a loaded list.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPage = position;
                // Position 0 holds the paid fragment, so it logs the fee event.
                if (position == 0) {
                    Analytics.onEvent(AppGlobals.getContext(),
                            30000012,
                            getResources().getString(R.string.wallpaper_rank_fee_tab_click));
                } else if (1 == position) {
                    Analytics.onEvent(AppGlobals.getContext(),
                            30000012,
                            getResources().getString(R.string.wallpaper_rank_free_tab_click));
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        MainPageAdapter adapter = new MainPageAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // 同步ViewPager的滚动监听
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout.getTabLayout()));

        mTabLayout.setupWithViewPager(mViewPager);
        // Selects the first tab, the paid list, at start.
        mTabLayout.selectTab(0);
        setupSwipeRefresh();

        Analytics.onEvent(this, 30000012, getResources().getString(R.string.wallpaper_view));
    }

    private void setupBackButton() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoRankListActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isImmersive() {
        return true;
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Any exception from the lookup or the refresh is logged here instead of
                    // escaping the refresh callback.
                    BaseFragment fragment = fragments.get(currentPage);
                    if (fragment instanceof VideoRankFragment
                            && fragment != null) {
                        ((VideoRankFragment) fragment).refresh();
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
        });

        // Both fragments share this layout, and it has to be set before each fragment's
        // onCreateView, which passes it on to the load state controller.
        freeFragment.setSwipeRefreshLayout(swipeRefreshLayout);
        payFragment.setSwipeRefreshLayout(swipeRefreshLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

/*
 * Hosts six wallpaper category pages in a ViewPager linked to a tab strip, with one
 * pull-to-refresh layout shared by all pages. initView builds the ordered page list, adds one tab
 * per page title and wires the adapter and the page listeners. It then calls setupRefresh, which
 * hands the refresh layout to each child. The page listener keeps currentPage up to date, and a
 * refresh gesture uses that value to call onRetry on the page being shown.
 */
package com.dalneno.videopaper.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.MainPageAdapter;
import com.dalneno.videopaper.search.SearchMainActivity;

import nordaria.app.AppGlobals;
import nordaria.presenter3.MainWallpaperPresenter;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

public class MainWallpaperFragment extends video.plugin.felink.com.lib_core_extend.mvp.BaseFragment {

    @Bind(R.id.tab_home)
    EnhanceTabLayout mTabLayout;
    @Bind(R.id.viewpaper_home)
    ViewPager mViewPager;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.tv_search)
    View tvSearch;

    @Bind(R.id.search_layout)
    View searchLayout;

    /**
     * The order of this list sets the tab order, the positions checked in onPageSelected and the
     * page that currentPage picks in onRefresh.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * The pages are also kept under their own types so that setupRefresh and onRefresh can call
     * each one directly.
     */
    private WallpaperStaticFragment staticFragment;
    private WallpaperVideoFragment videoFragment;
    private WallpaperQQWechatFragment qqWechatFragment;
    private WallpaperWXCircleCoverFragment wxCircleFragment;
    private WallpaperForegroundFragment foregroundFragment;
    private CombinedFragment combinedFragment;

    /**
     * Changed only in onPageSelected. It starts at 0 to match the tab selected at the end of
     * initView.
     */
    private int currentPage = 0;


    @Override
    protected BasePresenter createPresenter() {
        return createWallpaperPresenter();
    }

    /**
     * A separate hook, so a subclass can supply its own presenter; the presenter is built with the
     * host activity.
     */
    protected MainWallpaperPresenter createWallpaperPresenter() {
        return new MainWallpaperPresenter(getActivity());
    }

    @Override
    protected void initData() {

    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.main_wallpaper_fragment, null);
    }

    @Override
    protected void initView(ViewGroup contentView) {
        // Must run first, because mTabLayout, mViewPager and the other bound fields used below
        // stay null until ButterKnife fills them.
        ButterKnife.bind(this, contentView);
        // The list outlives the view, so it is cleared to stop pages being added twice if initView
        // runs again on this instance.
        fragments.clear();
        staticFragment = WallpaperStaticFragment.newInstance();
        staticFragment.setTitle(getString(R.string.wallpaper_tab_static));

        videoFragment = WallpaperVideoFragment.newInstance();
        videoFragment.setTitle(getString(R.string.wallpaper_tab_video));

        qqWechatFragment = WallpaperQQWechatFragment.newInstance();
        qqWechatFragment.setTitle(getString(R.string.wallpaper_tab_qqwechat));

        wxCircleFragment = WallpaperWXCircleCoverFragment.newInstance();
        wxCircleFragment.setTitle(getString(R.string.wallpaper_tab_wxcircle));

        foregroundFragment = WallpaperForegroundFragment.newInstance();
        foregroundFragment.setTitle(getString(R.string.wallpaper_tab_foreground));

        combinedFragment = CombinedFragment.newInstance();
        combinedFragment.setTitle(getString(R.string.wallpaper_tab_combined));

        // Pages are added in a different order from their creation: 0 qqWechatFragment, 1
        // foregroundFragment, 2 staticFragment, 3 videoFragment, 4 wxCircleFragment, 5
        // combinedFragment.
        fragments.add(qqWechatFragment);
        fragments.add(foregroundFragment);
        fragments.add(staticFragment);
        fragments.add(videoFragment);
        fragments.add(wxCircleFragment);
        fragments.add(combinedFragment);
        int size = fragments.size();
        // Adds one tab per page, labelled with the title set above. getTitle must not return null,
        // or toString throws.
        for (int i = 0; i < size; i++) {
            BaseFragment fragment = fragments.get(i);
            mTabLayout.addTab(fragment.getTitle().toString());
        }
        // Keeps up to three pages on each side of the current one. At position 2 that range is
        // -1..5, so all six pages stay attached.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Set before the event is logged, so onRefresh always targets the page now on
                // screen.
                currentPage = position;
                // Each position logs the same event id with a label for that page, so this chain
                // must follow the add order above. A position above 5 logs nothing.
                if (position == 0) {
                    Analytics.onEvent(AppGlobals.getContext(), 31100007, R.string.wallpaper_tab_qqwechat_click);
                } else if (1 == position) {
                    Analytics.onEvent(AppGlobals.getContext(), 31100007, R.string.wallpaper_tab_foreground_click);
                } else if (2 == position) {
                    Analytics.onEvent(AppGlobals.getContext(), 31100007, R.string.wallpaper_tab_static_click);
                } else if (3 == position) {
                    Analytics.onEvent(AppGlobals.getContext(), 31100007, R.string.wallpaper_tab_video_click);
                } else if (4 == position) {
                    Analytics.onEvent(AppGlobals.getContext(), 31100007, R.string.wallpaper_tab_wxcircle_click);
                } else if (5 == position) {
                    Analytics.onEvent(AppGlobals.getContext(), 31100007, R.string.wallpaper_tab_combined_click);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        // The child fragment manager makes this fragment, not the activity, the owner of the
        // pages.
        MainPageAdapter adapter = new MainPageAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // Passes pager scrolling and selection to the TabLayout inside mTabLayout, so its
        // indicator follows swipes.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout.getTabLayout()));
        mTabLayout.setupWithViewPager(mViewPager);

        mTabLayout.selectTab(0);

        // The search text and the layout around it log the same event and open the same search
        // screen.
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(AppGlobals.getContext(), 31100008);
                SearchMainActivity.start(getActivity());
            }
        });

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(AppGlobals.getContext(), 31100008);
                SearchMainActivity.start(getActivity());
            }
        });

        // Runs last because it needs the bound refresh layout and all six child fragments created
        // above.
        setupRefresh();

    }


    /**
     * Ignores calls made before the view is bound and any out-of-range index. With six pages,
     * selectTab(6) and selectTab(-1) both do nothing.
     */
    public void selectTab(int index) {
        if (mViewPager == null || index >= fragments.size() || index < 0) {
            return;
        }

        mViewPager.setCurrentItem(index);
    }

    private void setupRefresh() {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                try {
                    // Gets the visible page by currentPage, then matches its type to the stored
                    // field and calls onRetry. Any exception is logged, so a failing retry does
                    // not crash the gesture.
                    BaseFragment fragment = fragments.get(currentPage);
                    if (fragment instanceof WallpaperStaticFragment && staticFragment != null) {
                        staticFragment.onRetry();
                    } else if (fragment instanceof WallpaperVideoFragment && videoFragment != null) {
                        videoFragment.onRetry();
                    } else if (fragment instanceof WallpaperQQWechatFragment && qqWechatFragment != null) {
                        qqWechatFragment.onRetry();
                    } else if (fragment instanceof WallpaperWXCircleCoverFragment && wxCircleFragment != null) {
                        wxCircleFragment.onRetry();
                    } else if (fragment instanceof WallpaperForegroundFragment && foregroundFragment != null) {
                        foregroundFragment.onRetry();
                    } else if (fragment instanceof CombinedFragment && combinedFragment != null) {
                        combinedFragment.onRetry();
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
        });
        // Every page gets the same layout instance. These calls need all six fields to be
        // non-null, which initView ensures before it calls this method.
        staticFragment.setSwipeRefreshLayout(swipeRefreshLayout);
        videoFragment.setSwipeRefreshLayout(swipeRefreshLayout);
        qqWechatFragment.setSwipeRefreshLayout(swipeRefreshLayout);
        wxCircleFragment.setSwipeRefreshLayout(swipeRefreshLayout);
        foregroundFragment.setSwipeRefreshLayout(swipeRefreshLayout);
        combinedFragment.setSwipeRefreshLayout(swipeRefreshLayout);

    }
}

/*
 * Shows the user's downloaded themes in five tabbed pages, each a MyDownloadFragment built for one
 * list type. onCreate reads the start page and display mode from the intent and builds the pages.
 * It then wires the tabs, pager, pull-to-refresh and a banner ad. The pager listener keeps
 * currentPosition and currentFragment on the visible page, and the options menu, the refresh
 * callback and the MenuHost getters all act through that state. The single edit item toggles the
 * current page in and out of edit mode. In pick-list mode it instead enters selection mode, and it
 * finishes the screen once the page reports all selected.
 */
package com.dalneno.videopaper.activity.download;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MySubscribeActivity;
import com.dalneno.videopaper.activity.download.fragment.MyDownloadFragment;
import com.dalneno.videopaper.adapter.MainPageAdapter;
import com.dalneno.videopaper.adapter.MySubscribeAdapter;
import com.dalneno.videopaper.fragment.BaseFragment;
import com.dalneno.videopaper.widget.NativeAdBannerView;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.menu2.MenuHost;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

public class MyDownloadActivity extends BaseAppCompatActivity implements MenuHost {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.tab_home)
    EnhanceTabLayout mTabLayout;

    @Bind(R.id.viewpaper_home)
    ViewPager mViewPager;
    /**
     * Created in setupTabs; selectPage and onOptionsItemSelected read it, so both depend on
     * setupTabs having run.
     */
    MainPageAdapter pageAdapter;

    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.banner_ad_view)
    NativeAdBannerView nativeAdBannerView;

    /**
     * Null until onCreateOptionsMenu runs; handleMenuItem relabels it between edit and finish.
     */
    public MenuItem menuItem;
    /**
     * Replaced by the intent extra "displayMode" when present, and switched to edit mode by
     * handleMenuItem.
     */
    public MySubscribeActivity.Mode displayMode = MySubscribeActivity.Mode.MODE_DISPLAY;

    /**
     * Set by selectPage and by each page selection; exposed through getFragment.
     */
    public MyDownloadFragment currentFragment = null;

    private MyDownloadFragment staticFragment;      //下载的静态主题
    private MyDownloadFragment videoFragment;       //下载的动态主题
    private MyDownloadFragment qqWechatFragment;    //下载的QQ微信主题
    private MyDownloadFragment circleCoverFragment;
    private MyDownloadFragment foregroundFragment;  //下载的前景特效主题

    /**
     * Page order is video, static, foreground, QQ/WeChat, circle cover. The analytics switch in
     * onPageSelected maps positions 0 to 4 in this same order.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Index of the visible page as reported by onPageSelected; the menu and refresh handlers both
     * read it.
     */
    private int currentPosition = 0;
    /**
     * Taken from the intent extra "index", 0 when absent.
     */
    private int initialPosition = 0;

    /**
     * Returns early for a missing pager or an index outside 0 to size minus 1. With five pages, an
     * index of 5 leaves the pager where it is and currentFragment unchanged.
     */
    private void selectPage(int pageIndex) {
        if (mViewPager == null) return;
        if (pageIndex >= fragments.size() || pageIndex < 0) return;

        currentFragment = (MyDownloadFragment) pageAdapter.getItem(pageIndex);
        mViewPager.setCurrentItem(pageIndex);
    }

    private void setupTabs() {
        int size = fragments.size();
        for (int i = 0; i < size; i++) {
            BaseFragment fragment = fragments.get(i);
            // Tab labels come from each fragment's title, so titles must be set before this runs.
            mTabLayout.addTab(fragment.getTitle().toString());
        }

        // A limit of 4 with five pages keeps every page alive once created, wherever the user is.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                // A page left while it reports all selected is taken out of edit mode before the
                // new page becomes current.
                if (currentFragment != null && currentFragment.isAllSelected()) {
                    currentFragment.exitEditMode();
                }
                currentFragment = (MyDownloadFragment) pageAdapter.getItem(currentPosition);
                if (currentFragment != null) {
                    currentFragment.refreshEmptyState();
                }
                // The banner is reloaded on every page change, as well as once in onCreate.
                nativeAdBannerView.loadAd(18);
                switch (position) {
                    case 0:
                        Analytics.onEvent(MyDownloadActivity.this,
                                32960004,
                                R.string.my_download_video_tab);
                        break;
                    case 1:
                        Analytics.onEvent(MyDownloadActivity.this,
                                32960004,
                                R.string.my_download_static_tab);
                        break;
                    case 2:
                        Analytics.onEvent(MyDownloadActivity.this,
                                32960004,
                                R.string.my_download_foreground_tab);
                        break;
                    case 3:
                        Analytics.onEvent(MyDownloadActivity.this,
                                32960004,
                                R.string.my_download_qqwx_tab);
                        break;
                    case 4:
                        Analytics.onEvent(MyDownloadActivity.this,
                                32960004,
                                R.string.my_download_circle_tab);
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });

        // The adapter serves the same instances held in fragments, which is why getItem results
        // can be cast to MyDownloadFragment.
        pageAdapter = new MainPageAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(pageAdapter);
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout
                .getTabLayout()));

        mTabLayout.setupWithViewPager(mViewPager);
        // Tab and pager are both moved to the same intent index.
        mTabLayout.selectTab(initialPosition);
        selectPage(initialPosition);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The edit item starts hidden, and the history item is always hidden. In pick-list mode
        // the edit item is pressed once through onOptionsItemSelected, which puts the current page
        // into selection mode, and it stays hidden.
        getMenuInflater().inflate(R.menu.toolbar_my_subscribe_action_menu, menu);
        menuItem = menu.findItem(R.id.action_more);
        menuItem.setTitle(R.string.title_edit);
        menuItem.setVisible(false);

        if (displayMode == MySubscribeActivity.Mode.MODE_PICK_LIST) {
            onOptionsItemSelected(menuItem);
            menuItem.setVisible(false);
        }
        menu.findItem(R.id.action_history).setVisible(false);
        return true;
    }

    /**
     * For the edit item in pick-list mode, the press finishes the screen when the page reports all
     * selected, and otherwise enters selection mode. In any other mode it leaves edit mode when
     * all are selected; otherwise it logs the edit event, sets displayMode to edit, enters edit
     * mode and relabels the item. Other items go to the base class.
     */
    private boolean handleMenuItem(MyDownloadFragment mFragment, MenuItem item) {
        boolean handled = false;

        // 处理MoreAction
        if (item.getItemId() == R.id.action_more) {

            if (displayMode == MySubscribeActivity.Mode.MODE_PICK_LIST) {
                if (mFragment.isAllSelected()) {
                    if (displayMode == MySubscribeActivity.Mode.MODE_EDIT) {
                        mFragment.exitEditMode();
                    } else if (displayMode == MySubscribeActivity.Mode.MODE_PICK_LIST) {
                        finish();
                    }
                } else {
                    mFragment.enterSelectMode();
                    menuItem.setTitle(R.string.title_edit_finish);
                }
            } else {
                if (mFragment.isAllSelected()) {
                    mFragment.exitEditMode();
                } else {

                    Analytics.onEvent(MyDownloadActivity.this,
                            32960004,
                            R.string.my_download_click_edit);
                    displayMode = MySubscribeActivity.Mode.MODE_EDIT;
                    mFragment.enterEditMode();
                    menuItem.setTitle(R.string.title_edit_finish);
                }
            }

            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Acts on the page at currentPosition fetched from the adapter, not on the currentFragment
        // field.
        MyDownloadFragment mFragment = (MyDownloadFragment) pageAdapter.getItem(currentPosition);
        return handleMenuItem(mFragment, item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Saved page fragments are not restored; the pages are built fresh below so the list
        // holds the instances the pager shows.
        super.onCreate(null);
        setContentView(R.layout.activity_my_download);
        ButterKnife.bind(this);

        setupToolbar();

        // An out-of-range index is tolerated here, because selectPage ignores it.
        initialPosition = getIntent().getIntExtra("index", 0);
        if (getIntent().hasExtra("displayMode")) {
            displayMode = (MySubscribeActivity.Mode) getIntent().getSerializableExtra("displayMode");
        }

        // Cleared so the list holds only the five pages built below.
        fragments.clear();
        //添加静态主题
        staticFragment = MyDownloadFragment.newInstance(MySubscribeAdapter.ListType
                .TYPE_DOWNLOAD_STATIC.ordinal());
        staticFragment.setTitle(getString(R.string.my_download_tab_static));
        //添加动态主题
        videoFragment = MyDownloadFragment.newInstance(MySubscribeAdapter.ListType
                .TYPE_DOWNLOAD_VIDEO.ordinal());
        videoFragment.setTitle(getString(R.string.my_download_tab_video));
        //添加QQ微信主题
        qqWechatFragment = MyDownloadFragment.newInstance
                (MySubscribeAdapter.ListType.TYPE_DOWNLOAD_QQWECHAT
                        .ordinal());
        qqWechatFragment.setTitle(getString(R.string.my_download_tab_qqwechat));
        circleCoverFragment = MyDownloadFragment.newInstance(MySubscribeAdapter.ListType
                .TYPE_DOWNLOAD_CIRCLE_COVER.ordinal());
        circleCoverFragment.setTitle(getString(R.string.my_download_tab_circlecover));
        //添加前景特效主题
        foregroundFragment = MyDownloadFragment.newInstance(MySubscribeAdapter.ListType
                .TYPE_DOWNLOAD_FOREGROUND.ordinal());
        foregroundFragment.setTitle(getString(R.string.my_download_tab_foreground));

        // Insertion order defines tab order and positions, so it must stay in step with the
        // analytics switch in onPageSelected.
        fragments.add(videoFragment);
        fragments.add(staticFragment);
        fragments.add(foregroundFragment);
        fragments.add(qqWechatFragment);
        fragments.add(circleCoverFragment);

        setupTabs();

        setupSwipeRefresh();

        nativeAdBannerView.loadAd(18);

        Analytics.onEvent(MyDownloadActivity.this,
                32960004,
                R.string.my_download_view);
    }

    private void setupToolbar() {
        ToolbarUtils.setToolbarTitle(toolbar, getString(R.string.my_download_title));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAdBannerView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        nativeAdBannerView.onPause();
    }

    @Override
    public int getPrimaryColor() {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isNavigationEnabled() {
        return true;
    }

    private void setupSwipeRefresh() {
        swipeRefreshLayout.setEnabled(true);
        // A pull reloads only the page at currentPosition; any exception during the reload is
        // logged and not rethrown.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        try {
                            BaseFragment baseFragment = fragments.get(currentPosition);
                            if (baseFragment instanceof MyDownloadFragment) {
                                MyDownloadFragment fragment = (MyDownloadFragment) baseFragment;
                                if (fragment != null) {
                                    fragment.clearAdsAndReload();
                                }
                            }
                        } catch (Exception ex) {
                            ErrorLogger.log(ex);
                        }
                    }
                });

        // Every page shares this one SwipeRefreshLayout.
        staticFragment.setSwipeRefreshLayout(swipeRefreshLayout);
        videoFragment.setSwipeRefreshLayout(swipeRefreshLayout);
        qqWechatFragment.setSwipeRefreshLayout(swipeRefreshLayout);
        circleCoverFragment.setSwipeRefreshLayout(swipeRefreshLayout);
        foregroundFragment.setSwipeRefreshLayout(swipeRefreshLayout);
    }

    /**
     * The three MenuHost getters return menuItem, displayMode and currentFragment as they
     * currently stand, so menuItem may be null before the menu is created.
     */
    @Override
    public MenuItem getMenuItem() {
        return menuItem;
    }

    @Override
    public MySubscribeActivity.Mode getSubscribeListener() {
        return displayMode;
    }

    @Override
    public Fragment getFragment() {
        return currentFragment;
    }
}

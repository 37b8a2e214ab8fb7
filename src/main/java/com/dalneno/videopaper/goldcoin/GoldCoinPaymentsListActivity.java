/*
 * Hosts the two gold-coin history lists, rewards and consumption, as tabs over a ViewPager with a
 * toolbar and one shared pull-to-refresh layout. onCreate builds both fragments, adds a tab per
 * fragment in list order, and links the pager and the tabs. currentPosition tracks the selected
 * page, and the refresh listener uses it as an index into the fragments list, so that list's order
 * must match the pager's page order. The refresh layout is handed to both fragments, and a pull
 * reloads only the visible one.
 */
package com.dalneno.videopaper.goldcoin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.MainPageAdapter;
import com.dalneno.videopaper.fragment.BaseFragment;
import com.dalneno.videopaper.widget.ToolbarUtils;

import nordaria.common.ActivityLauncher;
import nordaria.log.ErrorLogger;

import java.util.ArrayList;
import java.util.List;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import video.plugin.felink.com.lib_core_extend.widget.EnhanceTabLayout;

@SuppressLint("Registered")
public class GoldCoinPaymentsListActivity extends BaseAppCompatActivity
{
    @Bind(R.id.tab_home)
    EnhanceTabLayout mTabLayout;
    @Bind(R.id.viewpaper_home)
    ViewPager mViewPager;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;

    private List<BaseFragment> fragments = new ArrayList<>();

    private GoldCoinPaymentsFragment consumeFragment;

    private GoldCoinPaymentsFragment rewardFragment;

    private int currentPosition = 0;

    /**
     * Launches this screen through ActivityLauncher with an explicit intent; no extras are needed
     * because both tabs are built in onCreate.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent();
        intent.setClass(context, GoldCoinPaymentsListActivity.class);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goincoin_payments_list_activity);
        ButterKnife.bind(this);

        initToolbar();

        fragments.clear();

        consumeFragment = GoldCoinPaymentsFragment.newInstance(false);
        consumeFragment.setTitle(getString(R.string.coin_list_tab_consume));

        //奖励明细page
        rewardFragment = GoldCoinPaymentsFragment.newInstance(true);
        rewardFragment.setTitle(getString(R.string.coin_list_tab_reward));

        // Reward is added first, so it is tab and page 0 and consumption is 1; each tab takes its
        // text from its fragment's title.
        fragments.add(rewardFragment);
        fragments.add(consumeFragment);

        int tabNum = fragments.size();
        for (int i = 0; i < tabNum; i++)
        {
            BaseFragment tabFragment = fragments.get(i);
            mTabLayout.addTab(tabFragment.getTitle().toString());
        }

        // A limit of two keeps pages on either side of the current one alive, so with two tabs
        // neither fragment's list is destroyed when switching.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position)
            {
                super.onPageSelected(position);
                // Recorded so that a pull-to-refresh reloads the page the user is on.
                currentPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        });
        MainPageAdapter fragmentPagerAdapter = new MainPageAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(fragmentPagerAdapter);
        // TabLayoutOnPageChangeListener keeps the inner TabLayout's selected tab in step with
        // pager swipes.
        mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout.getTabLayout()));
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.selectTab(0);

        // Runs after both fragments exist, because it hands each of them the refresh layout.
        initSwipeRefresh();
        Analytics.onEvent(this, 30000005, getResources().getString(R.string.wallpaper_view));
    }

    private void initToolbar() {

        ToolbarUtils.setToolbarTitle(toolbar, getString(R.string.coin_payments_list_title));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {

                // The back arrow behaves like the system back button.
                onBackPressed();
            }
        });
    }

    @Override
    public int getStatusBarColor()
    {
        return getResources().getColor(R.color.colorPrimary);
    }

    @Override
    public boolean isLightStatusBar()
    {
        return true;
    }

    private void initSwipeRefresh()
    {
        swipeRefreshLayout.setEnabled(true);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                try
                {
                    // currentPosition indexes the same list passed to the pager adapter; any
                    // exception thrown here, such as an out-of-range index, is logged instead of
                    // escaping the refresh callback.
                    BaseFragment baseFragment = fragments.get(currentPosition);
                    if(baseFragment instanceof GoldCoinPaymentsFragment && baseFragment != null)
                    {
                        ((GoldCoinPaymentsFragment) baseFragment).onReload();
                    }
                }
                catch(Exception e)
                {
                    ErrorLogger.logException(e);
                }
            }
        });
        consumeFragment.setRefreshLayout(swipeRefreshLayout);
        rewardFragment.setRefreshLayout(swipeRefreshLayout);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}

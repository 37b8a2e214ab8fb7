/*
 * Switches one RecyclerView between two record adapters under a two-tab TabLayout. showTab points
 * currentTab and the list at the chosen adapter and loads its first page only while it is empty,
 * so each tab loads once and then keeps its rows. Both adapters report their loads back here
 * through AdLoadListener, which stops the pull-to-refresh spinner and sets the shared
 * LoadStateView, judged against whichever tab is showing. The starting tab is chosen from the
 * title extra before the tab listener is attached.
 */
package com.dalneno.videopaper.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.StatusBarUtil;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.MyPutForwardRecordAdapter;
import com.dalneno.videopaper.adapter.MyRewardGoldAdapter;
import com.dalneno.videopaper.adapter.recyclerview.AdLoadListener;
import com.dalneno.videopaper.cache.RewardRecord;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 悬赏金币记录: the reward gold income (收入, MyRewardGoldAdapter) and the withdrawals
 * (提现, MyPutForwardRecordAdapter), one tab each, pulled down to refresh. The title comes in
 * EXTRA_TITLE; opened with the withdrawal title (from the put-forward screen) it shows the
 * withdrawals first.
 */
public class MyRewardGoldRecordActivity extends BaseAppCompatActivity
        implements AdLoadListener, TabLayout.OnTabSelectedListener {

    public static final String EXTRA_TITLE = "extra_title";

    final int TAB_INCOME = 0;
    final int TAB_EXPENSE = 1;

    Toolbar toolbar;
    TabLayout tabLayout;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recordRv;
    LoadStateView loadStateView;

    MyRewardGoldAdapter incomeList;
    MyPutForwardRecordAdapter expenseList;
    /**
     * Stays -1 until the first showTab; currentList treats that as the income tab.
     */
    int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reward_gold_record);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.reward_record_tabs);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.reward_record_refresh);
        recordRv = (RecyclerView) findViewById(R.id.reward_record_rv);
        loadStateView = (LoadStateView) findViewById(R.id.load_state_view);

        // Above API 19, StatusBarUtil is applied to the toolbar with a translucent status bar;
        // older devices keep the default.
        if (Build.VERSION.SDK_INT > 19) {
            StatusBarUtil.with(this).setToolbar(toolbar).setTranslucent(true).setFitsSystemWindows(true).apply();
        }
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // A missing title becomes an empty string, which never matches the withdrawal title below.
        ToolbarHelper.setTitle(toolbar, title == null ? "" : title);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new RewardRecordBackListener(this));

        recordRv.setLayoutManager(new LinearLayoutManager(this));
        incomeList = new MyRewardGoldAdapter(this, R.layout.activity_my_reward_gold_item);
        incomeList.setLoadMoreListener(new RewardRecordRetryListener(this));
        incomeList.setOnItemClickCallback(new RewardRecordItemClickListener(this));
        incomeList.setAdLoadListener(this);
        expenseList = new MyPutForwardRecordAdapter(this, R.layout.activity_put_forward_record_item);
        expenseList.setLoadMoreListener(new RewardRecordLoadMoreListener(this));
        expenseList.setAdLoadListener(this);

        loadStateView.setNothingTip(getString(R.string.reward_gold_no_record));
        loadStateView.setNothingButtonVisibility(View.GONE);
        loadStateView.setOnRetryListener(new RewardRecordLoadStateListener(this));
        refreshLayout.setOnRefreshListener(new RewardRecordRefreshListener(this));

        tabLayout.addTab(tabLayout.newTab().setText(R.string.reward_record_tab_income));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.reward_record_tab_expense));
        // Example: a title equal to activit_my_reward_present_title opens on the expense tab (1);
        // any other title, including an empty one, opens on income (0).
        int tab = getString(R.string.activit_my_reward_present_title).equals(title) ? TAB_EXPENSE : TAB_INCOME;
        // The tab is selected before the listener is added, so this selection does not call
        // showTab; the explicit call below loads the first page once.
        tabLayout.getTabAt(tab).select();
        tabLayout.addOnTabSelectedListener(this);
        showTab(tab);
    }

    /**
     * Falls back to the income adapter for any tab other than TAB_EXPENSE, including the initial
     * -1.
     */
    private EnhanceRecyclerAdapter currentList() {
        return currentTab == TAB_EXPENSE ? expenseList : incomeList;
    }

    /** Shows the tab's list; its first page is loaded the first time it is shown. */
    final void showTab(int tab) {
        currentTab = tab;
        EnhanceRecyclerAdapter list = currentList();
        recordRv.setAdapter(list);
        // Example: going back to a tab that already holds rows only swaps the adapter back and
        // hides the state view, with no new request.
        if (list.getDataCount() == 0) {
            loadStateView.setState(LoadStateView.STATE_LOADING);
            list.refresh((Bundle) null);
        } else {
            loadStateView.setState(LoadStateView.STATE_HIDDEN);
        }
    }

    /** The income records as videos (only videoId set), for the video list a tap opens. */
    final List<VideoInfo> copyRewardItems() {
        // The copy keeps the order of the income rows and sets id as well as videoId; an empty
        // income list gives an empty result.
        List<VideoInfo> rewards = new ArrayList<>();
        List<RewardRecord> dataList = incomeList.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            VideoInfo dst = new VideoInfo();
            dst.id = dataList.get(i).id;
            dst.videoId = dataList.get(i).videoId;
            rewards.add(dst);
        }
        return rewards;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showTab(tab.getPosition());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Stops the spinner when a tab is left, so a refresh started on one list does not keep
        // spinning over the other.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Tapping the tab that is already showing scrolls its list back to the top.
        recordRv.scrollToPosition(0);
    }

    @Override
    public void onLoadComplete(boolean listEmpty) {
        if (listEmpty) {
            loadStateView.setState(LoadStateView.STATE_LOADING);
        }
    }

    @Override
    public void onLoadFailed(boolean refresh, int count) {
        refreshLayout.setRefreshing(false);
        loadStateView.setState(LoadStateView.STATE_HIDDEN);
    }

    @Override
    public void onLoadReport(boolean failed, boolean empty, int code, String failDesc) {
        // Both adapters report here, so the empty and error states are shown only when the list on
        // screen has no rows; a failure with rows on screen leaves them visible.
        refreshLayout.setRefreshing(false);
        if (currentList().getDataCount() == 0) {
            loadStateView.setErrorCode(code);
            loadStateView.setErrorCause(failDesc);
            // When failed is set, the error state shows with the given code and cause; otherwise
            // the empty state shows the no-record tip set in onCreate.
            loadStateView.setState(failed ? LoadStateView.STATE_ERROR : LoadStateView.STATE_EMPTY);
        }
    }
}

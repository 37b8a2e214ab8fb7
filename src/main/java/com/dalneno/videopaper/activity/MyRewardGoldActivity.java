/*
 * Shows a reward-gold screen with a single-column list of reward records, summary text views and a
 * load-state overlay. onCreate binds the views, attaches click listeners to the toolbar, the more
 * view and the put-forward view, starts the adapter's first load, and runs a balance task in the
 * background. The adapter reports results through the AdLoadListener callbacks. These record that
 * data arrived and, while pageVisible is true, switch the overlay's state and resize it to fit
 * over the list.
 */
package com.dalneno.videopaper.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import com.dalneno.corelib.util.StatusBarUtil;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.adapter.MyRewardGoldAdapter;
import com.dalneno.videopaper.adapter.recyclerview.AdLoadListener;
import com.dalneno.videopaper.cache.RewardRecord;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.widget.ToolbarHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 我的悬赏金币界面
 */

public class MyRewardGoldActivity extends BaseAppCompatActivity implements AdLoadListener {

    /**
     * These fields stay null until ButterKnife.bind runs in onCreate, so nothing may touch them
     * before that.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.activity_my_reward_settle_incom)
    TextView settleIncomTv;
    @Bind(R.id.activity_my_reward_expect_incom)
    TextView expectIncomTv;
    @Bind(R.id.activity_my_reward_balance)
    TextView balanceTv;
    @Bind(R.id.activity_my_reward_more)
    TextView moreTv;
    @Bind(R.id.activity_my_reward_gold_rv)
    RecyclerView rewardGoldRv;
    @Bind(R.id.activity_my_reward_put_forward)
    TextView putForWardTv;
    @Bind(R.id.load_state_view)
    LoadStateView loadStateView;

    MyRewardGoldAdapter adapter;

    float goldAmount = 0;

    /**
     * pageVisible gates the overlay changes in onLoadReport and onLoadFailed, while dataLoaded is
     * set by both of them whether or not the page is visible.
     */
    boolean pageVisible = false;
    boolean dataLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reward_gold);
        // This must follow setContentView, because binding looks up the ids in the inflated
        // layout.
        ButterKnife.bind(this);

        // The translucent status bar is applied only above API level 19.
        if (Build.VERSION.SDK_INT > 19) {
            StatusBarUtil.with(this).setToolbar(toolbar).setTranslucent(true).setFitsSystemWindows(true).apply();
        }

        ToolbarHelper.setTitle(toolbar, "");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new MyRewardGoldBackListener(this));
        moreTv.setOnClickListener(new RewardRecordOpenListener(this));
        putForWardTv.setOnClickListener(new PutForwardOpenListener(this));
        // With one span and vertical orientation, the grid behaves as a plain vertical list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        rewardGoldRv.setLayoutManager(layoutManager);
        adapter = new MyRewardGoldAdapter(this, R.layout.activity_my_reward_gold_item);
        rewardGoldRv.setAdapter(adapter);
        // The listener and the limit of 10 are set before refresh starts loading with a null
        // Bundle.
        adapter.setAdLoadListener(this);
        adapter.setLimit(10);
        adapter.refresh((Bundle) null);
        adapter.setOnItemClickCallback(new RewardItemClickListener(this));
        // Sets the empty-record tip, hides the overlay's button and makes the overlay
        // non-clickable.
        setupLoadState();
        ThreadUtils.runInBackground(new LoadBalanceTask(this));
    }

    /**
     * Returns a new list with one VideoInfo per adapter record, copying only videoId. If the
     * adapter is null, the list is empty.
     */
    final List<VideoInfo> copyRewardItems() {
        List<VideoInfo> rewards = new ArrayList<>();
        if (adapter != null) {
            List<RewardRecord> dataList = adapter.getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                RewardRecord src = dataList.get(i);
                VideoInfo dst = new VideoInfo();
                dst.videoId = src.videoId;
                rewards.add(dst);
            }
        }
        return rewards;
    }

    private void setupLoadState() {
        String message = getResources().getString(R.string.reward_gold_no_record);
        loadStateView.setNothingTip(message);
        loadStateView.setNothingButtonVisibility(View.GONE);
        loadStateView.setBackgroundTransparent();
        loadStateView.setClickable(false);
    }

    final void adjustLoadStateLayout() {
        // These bounds come from the list's last layout pass, so before layout they are all zero
        // and the overlay gets zero size.
        int left = rewardGoldRv.getLeft();
        int top = rewardGoldRv.getTop();
        int right = rewardGoldRv.getRight();
        int bottom = rewardGoldRv.getBottom();
        // The cast assumes the load-state view's parent is a RelativeLayout, and any other parent
        // throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadStateView.getLayoutParams();
        layoutParams.height = bottom - top;
        layoutParams.width = right - left;
        // Only the top margin is replaced. For example, a list with top 200, bottom 1400 and width
        // 1080 gives height 1200, width 1080 and top margin 200.
        layoutParams.setMargins(layoutParams.leftMargin, top, layoutParams.rightMargin, layoutParams.bottomMargin);
        loadStateView.setLayoutParams(layoutParams);
    }

    @Override
    public void onLoadComplete(boolean ifFirstPage) {
        // Unlike the other callbacks, this one ignores pageVisible and leaves dataLoaded
        // unchanged.
        loadStateView.showState(1);
    }

    @Override
    public void onLoadReport(boolean ifFirstPage, boolean ifNoMoreData, int errCode, String errMsg) {
        dataLoaded = true;
        if (pageVisible) {
            // On the first page, no more data shows state 3, and otherwise the error code is set
            // and state 2 is shown. On later pages, the result is state 3 or state 0.
            if (ifFirstPage) {
                if (ifNoMoreData) {
                    loadStateView.showState(3);
                } else {
                    loadStateView.setErrorCode(errCode);
                    loadStateView.showState(2);
                }
            } else {
                if (ifNoMoreData) {
                    loadStateView.showState(3);
                } else {
                    loadStateView.showState(0);
                }
            }
            // Resizing follows each state change, so the overlay takes the list's current bounds.
            adjustLoadStateLayout();
        }
    }

    @Override
    public void onLoadFailed(boolean ifFirstPage, int errCode) {
        // A failure also counts as loaded, and state 0 is shown whatever ifFirstPage and errCode
        // are.
        dataLoaded = true;
        if (pageVisible) {
            loadStateView.showState(0);
        }
    }
}

/*
 * Shows the user's gold-coin figures in a banner inside a LinearLayout and routes taps on its
 * parts to the welfare center or to a tab switch. Construction inflates the banner, wires click
 * listeners and registers for login-state and coin-info events on the EventBus; unregister removes
 * both registrations and is left to the owner. Coin data is fetched on a TaskExecutor thread and
 * applied on the main thread, at inflation and again on events, but only while LoginManager has
 * user info. A tap made while logged out first starts the login flow and is replayed once login
 * succeeds.
 */
package com.dalneno.videopaper.my;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.goldcoin.GoldCoinWelfareCenterActivity;

import nordaria.api3.ServerApi;
import nordaria.app.AppGlobals;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.core2.Response2;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.model3.CountInfo;
import nordaria.session.LoginHelper;

public class MyCoinBanner extends LinearLayout implements View.OnClickListener, EventListener {

    /**
     * Outer clickable banner; taps on it fall into the last branch of handleClick.
     */
    View       coinBannerLayout;
    View       coinTotalLayout;
    View       coinTodayLayout;
    View       taskProgressLayout;
    TextView   coinTotalText;
    TextView   coinTodayText;
    TextView   taskProgressText;
    TextView   tipsText;

    public MyCoinBanner(Context context) {
        super(context);
        init();
    }

    public MyCoinBanner(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflation comes before registration, so any event handled by dealEvent finds the text views
     * already set.
     */
    private void init() {
        inflateBanner(this);
        EventBus.getInstance().register("event_login_state_change", this);
        EventBus.getInstance().register("event_gold_coin_info_change", this);
    }

    public void inflateBanner(ViewGroup viewGroup) {
        // Inflated with no parent, so addView supplies the layout params: full width and content
        // height.
        View bannerView = View.inflate(getContext(), R.layout.main_my_coin_banner, null);
        viewGroup.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));

        coinTotalLayout = bannerView.findViewById(R.id.ll_my_coin);
        coinTotalLayout.setOnClickListener(this);

        coinTotalText = (TextView) bannerView.findViewById(R.id.tv_my_coin);

        coinTodayLayout = bannerView.findViewById(R.id.ll_coin_today);
        coinTodayLayout.setOnClickListener(this);
        coinTodayText = (TextView) bannerView.findViewById(R.id.tv_coin_today);

        taskProgressLayout = bannerView.findViewById(R.id.ll_task_progress);
        taskProgressLayout.setOnClickListener(this);
        taskProgressText = (TextView) bannerView.findViewById(R.id.tv_task_progress);

        tipsText = (TextView) bannerView.findViewById(R.id.tv_tips);
        // A stored tip replaces the default title; an empty or null value keeps the default
        // resource string.
        String tips = AppPreferences.getInstance().getGoldCoinBannerTips();
        if (TextUtils.isEmpty(tips)) {
            tipsText.setText(R.string.coin_banner_default_title);
        } else {
            tipsText.setText(tips);
        }

        coinBannerLayout = bannerView.findViewById(R.id.rl_coin_banner);
        coinBannerLayout.setOnClickListener(this);

        // Logged-out users keep the layout's initial figures until a login-state event triggers a
        // fetch.
        if (LoginManager.getInstance().hasUserInfo()) {
            getCoinInfo();
        }
    }

    /**
     * Nothing in this class calls this, so the owner must call it when the banner is discarded, or
     * the view stays registered for both events.
     */
    public void unregister() {
        EventBus.getInstance().unregister("event_gold_coin_info_change", this);
        EventBus.getInstance().unregister("event_login_state_change", this);
    }

    private void getCoinInfo() {
        // The blocking server call runs off the main thread; only the UI update is posted back
        // with runOnMainThread.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Response2 response = ServerApi.getCoinInfo(true);
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null response, missing page info and an unsuccessful page info all
                        // count as failure; the toast shows the server message when page info
                        // exists, else an empty string.
                        if (response == null || response.getPageInfo() == null || !response.getPageInfo().isSuccess()) {
                            String message = response != null && response.getPageInfo() != null
                                    ? response.getPageInfo().getMessage() : "";
                            ToastUtil2.showToast(AppGlobals.getContext(), getResources().getString(R.string
                                    .coin_welfare_center_get_fail, message));
                        } else {
                            // response.data is cast to CountInfo, so any other type throws
                            // ClassCastException here.
                            setUserCoinInfo((CountInfo) response.data);
                        }
                    }
                });
            }
        });
    }

    private void setUserCoinInfo(CountInfo info) {
        // A null info leaves all three texts as they were.
        if (info != null) {
            // info.today goes to the total-coin view and info.week to the today-coin view, each
            // passed through CountInfo.formatCount.
            coinTotalText.setText(CountInfo.formatCount(info.today));
            coinTodayText.setText(CountInfo.formatCount(info.week));
            int coinLimit;
            if (AppPreferences.getInstance().hasVipAccess()) {
                coinLimit = info.weekly;
            } else {
                coinLimit = info.daily;
            }

            // Progress is info.month over a limit picked by VIP access, weekly for VIP and daily
            // otherwise; for example month 3 with daily 10 shows "3/10".
            String taskProgress = info.month + "/" + coinLimit;
            taskProgressText.setText(taskProgress);
        }
    }

    @Override
    public void onClick(final View v) {
        // v is final so the login callback can replay the same tap after showLoginSuccess.
        if (!LoginManager.getInstance().hasUserInfo()) {
            LoginHelper.loginWithListener(AppGlobals.getContext(), new LoginHelper.LoginListener(AppGlobals.getContext()) {
                @Override
                public void showLoginSuccess() {
                    super.showLoginSuccess();
                    handleClick(v);
                }
            });
        } else {
            handleClick(v);
        }
    }

    private void handleClick(View v) {
        // Views are matched by identity; coinBannerLayout and any other view land in the final
        // branch.
        if (v == taskProgressLayout) {
            Analytics.onEvent(AppGlobals.getContext(), 52000004, R.string
                    .mine_gold_coin_panel_click_task);
            // Only posts event_jump_tab with index 4 and sub-index 0; the tab switch itself is
            // done by whichever listener receives that event.
            jumpToTab(4, 0);
        } else if (v == coinTotalLayout) {
            Analytics.onEvent(AppGlobals.getContext(), 52000004, R.string
                    .mine_gold_coin_panel_click_coin_total);
            GoldCoinWelfareCenterActivity.start(AppGlobals.getContext());
        } else if (v == coinTodayLayout) {
            Analytics.onEvent(AppGlobals.getContext(), 52000004, R.string
                    .mine_gold_coin_panel_click_coin_today);
            GoldCoinWelfareCenterActivity.start(AppGlobals.getContext());
        } else {
            Analytics.onEvent(AppGlobals.getContext(), 52000004, R.string
                    .mine_gold_coin_panel_click_tips);
            GoldCoinWelfareCenterActivity.start(AppGlobals.getContext());
        }
    }

    private void jumpToTab(int page, int subPage) {
        Bundle bundle = new Bundle();
        bundle.putInt("index", page);
        bundle.putInt("sub-index", subPage);
        EventBus.getInstance().post("event_jump_tab", bundle);
    }

    @Override
    public void dealEvent(String event, Bundle data) {
        switch (event) {
            case "event_gold_coin_info_change":
                if (LoginManager.getInstance().hasUserInfo()) {
                    getCoinInfo();
                }
                // falls through to the login state handling
            case "event_login_state_change":
                if (LoginManager.getInstance().hasUserInfo()) {
                    getCoinInfo();
                } else {
                    // A logged-out state resets all three views to "0" instead of keeping the
                    // previous user's figures.
                    coinTotalText.setText("0");
                    coinTodayText.setText("0");
                    taskProgressText.setText("0");
                }
                break;
            default:
                break;
        }
    }
}

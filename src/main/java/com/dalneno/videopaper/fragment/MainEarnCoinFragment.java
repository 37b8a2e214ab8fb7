/*
 * Earn-coin tab. It shows either a login prompt or the earn-coin content, depending on whether
 * LoginManager holds user info, and reloads the coin, sign-in and task views when it shows the
 * content. Four EventBus event types are registered in initView and unregistered in onDestroy.
 * dealEvent marks the matching views for refresh, then redraws through refreshLoginState while the
 * fragment is visible. The sign-in mode (first-seven-day or normal) comes from a config toggle
 * and, when the toggle is on, from a server call on a background thread. The result is saved to
 * SettingsStore and applied on the main thread.
 */
package com.dalneno.videopaper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.campaign.CampaignBannerHelper;
import com.dalneno.videopaper.goldcoin.GoldCoinConfig;
import com.dalneno.videopaper.widget.FSSignInInfoView;
import com.dalneno.videopaper.widget.GoldCoinInfoView;
import com.dalneno.videopaper.widget.GoldCoinTaskListView;
import com.dalneno.videopaper.widget.SignInInfoView;

import nordaria.api3.ServerApi;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.common.DisplayUtil;
import nordaria.common.TaskExecutor;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.core2.Response2;
import nordaria.model3.SignInInfo;
import nordaria.presenter3.MainEarnCoinPresenter;
import nordaria.session.LoginHelper;

import video.plugin.felink.com.lib_core_extend.mvp.BasePresenter;

/**
 * 赚金币Fragment
 */
public class MainEarnCoinFragment extends video.plugin.felink.com.lib_core_extend.mvp.BaseFragment implements EventListener {

    /**
     * Activity results carrying this request code are forwarded to coinTaskListView.
     */
    public static int coinTaskRequestCode = 100;
    @Bind(R.id.layout_no_login)
    View layoutNoLogin;
    @Bind(R.id.btn_login)
    View btnLogin;
    @Bind(R.id.layout_earn_coin)
    NestedScrollView layoutEarnCoin;
    @Bind(R.id.view_gold_coin_info)
    GoldCoinInfoView goldCoinInfoView;
    @Bind(R.id.view_sign_in_info)
    SignInInfoView signInInfoView;
    @Bind(R.id.view_fs_sign_in_info)
    FSSignInInfoView fsSignInInfoView;
    @Bind(R.id.iv_h5_campaign_banner)
    ImageView h5CampaignBanner;
    @Bind(R.id.view_coin_task_list)
    GoldCoinTaskListView coinTaskListView;

    //fragment是否不可见
    private boolean hidden;
    //是否显示首次7天签到
    private boolean isFsSignIn;

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    protected MainEarnCoinPresenter buildPresenter() {
        return new MainEarnCoinPresenter(getActivity());
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.main_earn_coin_fragment, null);
    }

    @Override
    protected void initView(ViewGroup view) {
        // Must run first, since every later step uses the bound fields.
        ButterKnife.bind(this, view);
        bindLoginButton();
        refreshLoginState();
        updateBanner();
        registerEvents();
    }

    @Override
    protected void initData() {
        loadSignInState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with the task request code reach the task list; others stop at the
        // superclass.
        if (coinTaskRequestCode == requestCode) {
            coinTaskListView.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Fragment 隐藏状态变更回调
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Kept so that onResume and dealEvent skip work while the fragment is hidden.
        this.hidden = hidden;
        if (!hidden) {
            // Login may have changed while hidden, so the layout is re-evaluated on every reveal.
            refreshLoginState();
            trackPageView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Together with onHiddenChanged, a page view is counted on resume or on reveal, never
        // while hidden.
        if (!hidden) {
            trackPageView();
        }
    }

    /**
     * 统计页面浏览
     */
    private void trackPageView() {
        // Page views are counted only for logged-in users.
        if (LoginManager.getInstance().hasUserInfo()) {
            Analytics.onEventRes(AppGlobals.getContext(), 52000002, R.string.main_earn_coin_pv);
        }
    }

    private void refreshLoginState() {
        // Each logged-in call reloads all four content views, so every visible event-driven
        // refresh triggers these loads.
        if (!LoginManager.getInstance().hasUserInfo()) {
            layoutNoLogin.setVisibility(View.VISIBLE);
            layoutEarnCoin.setVisibility(View.GONE);
        } else {
            layoutNoLogin.setVisibility(View.GONE);
            layoutEarnCoin.setVisibility(View.VISIBLE);
            //更新gold coin view 信息
            goldCoinInfoView.loadCoinInfo();
            signInInfoView.refresh();
            //更新FSSignInInfoView
            fsSignInInfoView.refresh();
            //更新gold coin task 信息
            coinTaskListView.loadTasks();
            // Marks the tip flag once the logged-in content has been shown; the check avoids
            // rewriting a flag that is already set.
            if (!AppPreferences.getInstance().isGoldCoinTipDialogShowed()) {
                AppPreferences.getInstance().setGoldCoinTipDialogShowed(true);
            }
        }
    }

    private void bindLoginButton() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginHelper.loginWithListener(AppGlobals.getContext(), null);
            }
        });
    }

    /**
     * These names must match the four removed in onDestroy.
     */
    private void registerEvents() {
        EventBus.getInstance().register("event_login_state_change", this);
        EventBus.getInstance().register("event_gold_coin_info_change", this);
        EventBus.getInstance().register("event_sign_in_info_change", this);
        EventBus.getInstance().register("event_gold_coin_task_info_change", this);
    }

    @Override
    public void dealEvent(String eventType, Bundle bundle) {
        switch (eventType) {
            case "event_login_state_change":
                // The banner is reloaded on both login and logout. Only a login resets the views,
                // reloads the sign-in mode and scrolls back to the top.
                updateBanner();
                if (LoginManager.getInstance().hasUserInfo()) {
                    goldCoinInfoView.setRefresh(true);
                    // Both sign-in views get false here; loadSignInState then posts a sign-in
                    // change that marks the correct one.
                    signInInfoView.setRefresh(false);
                    fsSignInInfoView.setRefresh(false);
                    loadSignInState();
                    coinTaskListView.setRefresh(true);
                    layoutEarnCoin.smoothScrollTo(0, 0);
                }
                break;
            case "event_gold_coin_info_change":
                goldCoinInfoView.setRefresh(true);
                break;
            case "event_sign_in_info_change":
                // Only the active variant refreshes, e.g. with isFsSignIn true the first-seven-day
                // view is marked and the normal one is not.
                signInInfoView.setRefresh(!isFsSignIn);
                fsSignInInfoView.setRefresh(isFsSignIn);
                break;
            case "event_gold_coin_task_info_change":
                coinTaskListView.setRefresh(true);
                break;
        }
        // Runs after each of the four events, so a single event reloads all content views whenever
        // the tab is visible.
        if (!hidden) {
            refreshLoginState();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister("event_login_state_change", this);
        EventBus.getInstance().unregister("event_gold_coin_info_change", this);
        EventBus.getInstance().unregister("event_sign_in_info_change", this);
        EventBus.getInstance().unregister("event_gold_coin_task_info_change", this);
    }

    /**
     * 加载签到状态 首次7天签到 | 普通签到
     * 更新UI显示
     */
    private void loadSignInState() {
        // With the toggle off, normal sign-in is chosen right away: code "10000001", status 0, and
        // the view is updated on the current thread.
        if (!GoldCoinConfig.isToggleOn("toggle_first_seven_sign_in")) {
            isFsSignIn = false;
            SettingsStore.getInstance(getContext()).setSignInCode("10000001");
            SettingsStore.getInstance(getContext()).setSignInStatus(0);
            updateSignInView();
        } else {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    Response2 resp = ServerApi.getSignInInfo();
                    // Any missing or failed response returns early, leaving isFsSignIn, the stored
                    // settings and the views unchanged.
                    if (resp == null || resp.getPageInfo() == null ||
                            !resp.getPageInfo().isSuccess() || resp.data == null) {
                        return;
                    }
                    SignInInfo signInfo = (SignInInfo) resp.data;
                    // First-seven-day mode is used when the server reports the user as not signed
                    // in. Its status is stored only in that mode; otherwise 0 is stored.
                    isFsSignIn = !signInfo.signedIn;
                    SettingsStore.getInstance(getContext())
                            .setSignInCode(isFsSignIn ? "10000002" : "10000001");
                    SettingsStore.getInstance(getContext()).setSignInStatus(isFsSignIn ? signInfo.status : 0);
                    // The visibility changes are posted back to the main thread because this code
                    // runs on a TaskExecutor thread.
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            updateSignInView();
                        }
                    });
                }
            });
        }
    }

    /**
     * 更新UI显示
     */
    private void updateSignInView() {
        if (isFsSignIn) {
            signInInfoView.setVisibility(View.GONE);
            fsSignInInfoView.setVisibility(View.VISIBLE);
        } else {
            signInInfoView.setVisibility(View.VISIBLE);
            fsSignInInfoView.setVisibility(View.GONE);
        }
        // This fragment is itself registered for this event, so the post leads to dealEvent, which
        // marks the active view for refresh and, if visible, calls refreshLoginState.
        EventBus.getInstance().post("event_sign_in_info_change", null);
    }

    /**
     * 更新H5广告信息
     */
    private void updateBanner() {
        // The width is the screen width minus a 10 dp margin on each side, and the height is a
        // quarter of the width. For example, on a 1080 px screen where 10 dp is 30 px, the width
        // is 1020 px and the height 255 px.
        int width = DisplayUtil.getScreenWidth(AppGlobals.getContext()) -
                DisplayUtil.dip2px(AppGlobals.getContext(), 10.0F) * 2;
        int height = (int) (width * 0.250f);
        ViewGroup.LayoutParams params = h5CampaignBanner.getLayoutParams();
        // Without existing layout params the computed size is not applied.
        if (params != null) {
            params.width = width;
            params.height = height;
        }
        // The banner is hidden before CampaignBannerHelper.loadBanner is asked to fill it.
        h5CampaignBanner.setVisibility(View.GONE);
        CampaignBannerHelper.loadBanner(h5CampaignBanner, "50000001");
    }
}

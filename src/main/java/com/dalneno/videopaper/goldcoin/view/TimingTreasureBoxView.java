/*
 * Shows a treasure-box icon. A tap logs an analytics event, then sends a logged-out user to login
 * or shows the reward dialog for task "20000011" to a logged-in one. Visibility is set through the
 * two-argument setVisibility, which also stores the analytics value and forces the view gone while
 * the treasure-box toggle is off.
 */
package com.dalneno.videopaper.goldcoin.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.goldcoin.GoldCoinTasks;

import nordaria.app.AppGlobals;
import nordaria.reflect.AppReflectBridge;

import video.plugin.felink.com.lib_videodetail.R;

//定时宝箱
public class TimingTreasureBoxView extends FrameLayout implements View.OnClickListener {
    private ImageView treasureBoxImage;
    /**
     * Set only by setVisibility(int, int); while it is 0 the click sends no analytics event.
     */
    private int analyticValue;

    public TimingTreasureBoxView(@NonNull Context context) {
        this(context, null);
    }

    public TimingTreasureBoxView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    //初始化控件
    private void initViews() {
        View.inflate(getContext(), R.layout.layout_timing_treasure_box_view, this);
        treasureBoxImage = (ImageView) findViewById(R.id.iv_treasure_box);
        treasureBoxImage.setOnClickListener(this);
    }

    /**
     * 领取奖励按钮的单击监听器
     */
    @Override
    public void onClick(View v) {
        if (analyticValue > 0) {
            Analytics.onEvent(AppGlobals.getContext(), 52100001, analyticValue);
        }
        if (!LoginManager.getInstance().hasUserInfo()) {//未登录，则先登录
            AppReflectBridge.gotoLogin(getContext());
        } else {//已登录，则直接领取奖励
            GoldCoinTasks.showInviteReward(AppGlobals.getForegroundActivity(), "20000011");
        }
    }

    /**
     * With the toggle off the view is forced GONE and analyticValue keeps its old value. Otherwise
     * the requested visibility is applied and the analytics value stored.
     */
    public void setVisibility(int visibility, int analytic) {
        if (!AppReflectBridge.isGoldCoinToggleEnable(
                AppReflectBridge.getShowTreasureBoxIconToggleKey())) {
            super.setVisibility(GONE);
        } else {
            setVisibility(visibility);
            analyticValue = analytic;
        }
    }
}

/*
 * Shows a single button that either counts down the wait for a timed reward video or lets the user
 * claim it, based on the server's state for task "20000012". refreshRewardState resets the label
 * and hides the whole view when the gold-coin toggle is off. For a logged-in user it then fetches
 * the task on a background executor and, back on the main thread, either starts a one-second
 * countdownTask or arms claimRewardListener. When the countdown reaches zero the label switches to
 * the claim listener; a granted reward schedules refreshTask to re-query. Login-state events
 * re-run the refresh, and owners must call release to stop pending callbacks and the event-bus
 * registration.
 */
package com.dalneno.videopaper.goldcoin.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellano.account.login.LoginManager;
import com.dalneno.adsdk.RewardVideoHelper;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.ad.RewardCallback;
import com.dalneno.videopaper.goldcoin.GoldCoinTasks;

import nordaria.api3.ServerApi;
import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.format.ValueFormatter;
import nordaria.log.ErrorLogger;
import nordaria.model3.ReminderInfo;
import nordaria.reflect.AppReflectBridge;

import org.json.JSONObject;

import video.plugin.felink.com.lib_videodetail.R;

public class TimingRewardVideoView extends FrameLayout implements EventListener {
    /**
     * The one clickable label; its text and click listener are always changed together so the
     * label and the action match.
     */
    private TextView rewardTextView;
    /**
     * Passed as the analytics value on either click; 0 or a negative value means no event is sent.
     */
    private int clickAnalyticId;
    /**
     * Seconds still to wait, set from the server's "needwaitsecond" value and decremented once per
     * countdownTask tick.
     */
    private int countdownSeconds;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the view, so
     * countdownTask and refreshTask run there and may touch views.
     */
    private Handler handler = new Handler();

    /**
     * openTabListener handles clicks while waiting, when the task is done, or before any server
     * answer; claimRewardListener is set only when no wait remains.
     */
    private View.OnClickListener openTabListener, claimRewardListener;
    /**
     * countdownTask reposts itself each second until it reaches zero; refreshTask simply re-runs
     * refreshRewardState.
     */
    private Runnable countdownTask, refreshTask;

    public TimingRewardVideoView(@NonNull Context context) {
        this(context, null);
    }

    public TimingRewardVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    //初始化
    private void init() {
        // Inflating with this as the root attaches the layout to this FrameLayout, so the
        // following findViewById searches the inflated children.
        View.inflate(getContext(), R.layout.layout_timing_reward_video_view, this);
        rewardTextView = (TextView) findViewById(R.id.tv_reward_video);
        //控件的点击监听器
        openTabListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickAnalyticId > 0) {
                    Analytics.onEvent(AppGlobals.getContext(), 52100002, clickAnalyticId);
                }
                // Logged-out users are sent to login instead of to the tab.
                if (!LoginManager.getInstance().hasUserInfo()) {//未登录过
                    AppReflectBridge.gotoLogin(getContext());
                } else {
                    //跳转到首页的指定Tab
                    Bundle data = new Bundle();
                    // The tab request travels as a Bundle under "extra_action_event" with index 4
                    // and an empty JSON object as data. The target activity is named by a string,
                    // so renaming that class is not caught at compile time.
                    data.putInt("index", 4);
                    data.putString("action", "intent.jump.to.tab");
                    data.putString("data", new JSONObject().toString());
                    Intent intent = new Intent();
                    intent.setClassName(getContext(), "com.dalneno.videopaper.activity.MainActivity");
                    intent.putExtra("extra_action_event", data);
                    ActivityLauncher.startActivity(getContext(), intent);
                }
            }
        };
        //点击了观看视频领取奖励
        claimRewardListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickAnalyticId > 0) {
                    Analytics.onEvent(AppGlobals.getContext(), 52100002, clickAnalyticId);
                }
                if (!LoginManager.getInstance().hasUserInfo()) {//未登录过
                    AppReflectBridge.gotoLogin(getContext());
                } else {
                    // The reward video is loaded into the current foreground activity, and the
                    // reward listener is installed right after the load call.
                    RewardVideoHelper.loadRewardVideo(AppGlobals.getForegroundActivity(), "101738", true);
                    RewardVideoHelper.setRewardListener(new RewardCallback() {
                        @Override
                        public void onReward() {
                            // Without network the reward callback does nothing. Otherwise it shows
                            // the reward dialog for the same task id that refreshRewardState
                            // queries, then re-queries 3000 ms later so the button reflects the
                            // claim.
                            if (NetworkUtils.isNetworkAvailable(getContext())) {
                                GoldCoinTasks.showInviteReward(AppGlobals.getForegroundActivity(), "20000012");
                                handler.postDelayed(refreshTask, 3000);
                            }
                        }
                    });
                }
            }
        };
        //倒计时的任务
        countdownTask = new Runnable() {
            @Override
            public void run() {
                // The decrement happens before the test. A server wait of 2 shows "2" at once, "1"
                // after one second, and the claim label after two seconds.
                countdownSeconds--;
                if (countdownSeconds > 0) {
                    rewardTextView.setText(ValueFormatter.formatSeconds(countdownSeconds));
                    // While counting down, clicks still open the tab rather than the video.
                    rewardTextView.setOnClickListener(openTabListener);
                    handler.postDelayed(countdownTask, 1000);
                } else {
                    rewardTextView.setText(R.string.gold_coin_receive);
                    rewardTextView.setOnClickListener(claimRewardListener);
                }
            }
        };

        refreshTask = new Runnable() {
            @Override
            public void run() {
                refreshRewardState();
            }
        };
        // The first refresh runs during construction. The event registration makes a later login
        // re-query the server.
        refreshRewardState();
        EventBus.getInstance().register("event_login_state_change", this);
    }

    private void refreshRewardState() {
        // Any pending tick is dropped first. Otherwise a refresh during a countdown would leave
        // two tick chains running, and the seconds would drop twice per second.
        handler.removeCallbacks(countdownTask);
        // Default state: visible, claim text, but clicks only open the tab or login. Logged-out
        // users, failed requests and unparsable replies all stay in this state.
        setVisibility(VISIBLE);
        rewardTextView.setText(R.string.gold_coin_receive);
        rewardTextView.setOnClickListener(openTabListener);

        //判断是否显示定时视频领取金币的按钮
        if (!AppReflectBridge.isGoldCoinToggleEnable(
                AppReflectBridge.getShowTimedRewardVideoIconToggleKey())) {
            // With the toggle off the view is hidden and no request is made.
            setVisibility(GONE);
        } else if (LoginManager.getInstance().hasUserInfo()) {//已登录
            //查询服务器中视频领取金币任务的状态
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The network call runs on the executor, and its result is handled on the main
                    // thread because it changes views.
                    final ListResult<ReminderInfo> listResult = ServerApi.getTaskList("20000012");
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result, missing page info, failure or empty list leaves the
                            // default state set above.
                            if (listResult != null && listResult.getPageInfo() != null) {
                                if (listResult.getPageInfo().isSuccess() &&
                                        listResult.items != null && listResult.items.size() > 0) {
                                    ReminderInfo reminderInfo = listResult.items.get(0);
                                    // Done means totalCount equals a positive totalLimit. A
                                    // totalLimit of 0 counts as not done.
                                    if (!(reminderInfo.totalLimit > 0 && reminderInfo.totalCount == reminderInfo.totalLimit)) {
                                        String taskContents = reminderInfo.extraInfo;
                                        // Empty extraInfo also leaves the defaults.
                                        if (!TextUtils.isEmpty(taskContents)) {
                                            try {
                                                JSONObject object = new JSONObject(taskContents);
                                                // optInt returns 0 when the key is missing or not
                                                // numeric, so such a reply falls into the claimable
                                                // branch.
                                                countdownSeconds = object.optInt("needwaitsecond");
                                                //还需等待则倒计时，否则可以领取
                                                if (countdownSeconds > 0) {
                                                    rewardTextView.setText(ValueFormatter.formatSeconds(countdownSeconds));
                                                    rewardTextView.setOnClickListener(openTabListener);
                                                    // Clears any running chain before starting a new
                                                    // one, for the same double-tick reason as at the top
                                                    // of this method.
                                                    handler.removeCallbacks(countdownTask);
                                                    handler.postDelayed(countdownTask, 1000);
                                                } else {
                                                    rewardTextView.setText(R.string.gold_coin_receive);
                                                    rewardTextView.setOnClickListener(claimRewardListener);
                                                }
                                            } catch (Exception e) {
                                                // A malformed extraInfo is logged, and the label
                                                // keeps the default state.
                                                ErrorLogger.log(e);
                                            }
                                        }
                                    } else {
                                        // A completed task keeps the claim text but only opens the
                                        // tab.
                                        rewardTextView.setText(R.string.gold_coin_receive);
                                        rewardTextView.setOnClickListener(openTabListener);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * The id is the value sent with event 52100002 on either click; leaving it 0 disables the
     * event.
     */
    public void setClickAnalyticResId(int id) {
        clickAnalyticId = id;
    }

    /**
     * Call from the owner's teardown. Without it, countdown ticks keep reposting and login events
     * keep reaching this view.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacks(countdownTask);
            handler.removeCallbacks(refreshTask);
        }
        EventBus.getInstance().unregister("event_login_state_change", this);
    }

    @Override
    public void dealEvent(String eventType, Bundle bundle) {
        // Only a change to logged in triggers a refresh; after logout the view keeps its last
        // state.
        switch (eventType) {
            case "event_login_state_change"://登录状态改变
                if (LoginManager.getInstance().hasUserInfo()) {
                    refreshRewardState();
                }
                break;
        }
    }
}

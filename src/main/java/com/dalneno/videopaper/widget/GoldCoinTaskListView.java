/*
 * Shows the user's coin tasks as a vertical list and routes a tap on each task to its action.
 * loadTasks fetches all tasks off the main thread. On the main thread it keeps only ids in
 * TASK_IDS, drops VIP-skippable tasks for VIP users and attaches icons, then resolves the sign-in
 * task's state from a related task and lists open tasks before done ones. A VipInfo event on RxBus
 * forces a reload. The needRefresh flag keeps a load from repeating until a failure or
 * setRefresh(true) re-arms it, and the host must forward onActivityResult for the invite-code
 * flow.
 */
package com.dalneno.videopaper.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellano.account.login.LoginManager;
import com.dalneno.adsdk.RewardVideoHelper;
import com.dalneno.corelib.ad.RewardCallback;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.vip.VipInfo;
import com.dalneno.videopaper.adapter.GoldCoinTaskAdapter;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.fragment.MainEarnCoinFragment;
import com.dalneno.videopaper.goldcoin.GoldCoinTasks;
import com.dalneno.videopaper.invite.InviteFillInIDActivity;
import com.dalneno.videopaper.invite.InviteFriendsActivity;

import nordaria.api3.ServerApi;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.bus.RxBus;
import nordaria.callback.ResultCallback;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.event.EventBus;
import nordaria.model3.ReminderInfo;
import nordaria.subscription.Subscription;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoldCoinTaskListView extends FrameLayout {
    @Bind(R.id.task_recycler_view)
    RecyclerView recyclerView;
    private GoldCoinTaskAdapter taskAdapter;

    private Subscription subscription;

    /**
     * Cleared when a request starts and set again by failure, an empty result, a VIP change or
     * setRefresh(true).
     */
    private boolean needRefresh = true;

    public GoldCoinTaskListView(@NonNull Context context) {
        this(context, null);
    }

    public GoldCoinTaskListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_coin_task_list, this);
        ButterKnife.bind(this, this);

        // Span count 1 with orientation 1 (vertical), not reversed: a plain single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, 1, false);
        recyclerView.setLayoutManager(gridLayoutManager);
        taskAdapter = new GoldCoinTaskAdapter(getContext());
        recyclerView.setAdapter(taskAdapter);
        // taskClickListener is a field initializer, which Java runs before this constructor body,
        // so it is already set here.
        taskAdapter.setTaskClickListener(taskClickListener);

        // A VIP change alters which vipOnly tasks are shown, so it forces a reload past the
        // needRefresh gate. The subscription is made here, released on detach and made again on
        // reattach.
        subscribeVipChanges();
    }

    /**
     * Replaces the subscription field, so onAttachedToWindow calls this only when no live
     * subscription exists.
     */
    private void subscribeVipChanges() {
        subscription = RxBus.getInstance().observe(VipInfo.class).subscribe(new ResultCallback<VipInfo
                >() {
            @Override
            public void onResult(VipInfo item) {
                // Re-arming first lets loadTasks pass its gate, which still requires network and a
                // logged-in user.
                needRefresh = true;
                loadTasks();
            }
        });
    }

    /**
     * Dispatches on the task id string. Each known id logs analytics event 52000002 with a
     * task-specific label and then acts; unknown ids do nothing. Several cases cast getContext()
     * to Activity, so the view must be inflated with an Activity context, or a ClassCastException
     * is thrown.
     */
    private GoldCoinTaskAdapter.TaskClickListener taskClickListener = new GoldCoinTaskAdapter.TaskClickListener() {
        @Override
        public void onTaskClick(final ReminderInfo info) {
            if (info != null) {
                switch (info.taskId) {
                    case "20000001":
                        // A completed sign-in shows the reward dialog; otherwise an event asks the
                        // app to perform the sign-in.
                        if (info.completed) {
                            Analytics.trackEvent(AppGlobals.getContext(), 52000002, R.string
                                    .main_earn_coin_task_click_get_sign_in_reward);
                            GoldCoinTasks.showTaskDialog((Activity) getContext(), info);
                        } else {
                            Analytics.trackEvent(AppGlobals.getContext(), 52000002, R.string
                                    .main_earn_coin_task_click_sign_in);
                            EventBus.getInstance().post("event_complete_sign_in", null);
                        }
                        break;
                    case "20000005":
                        Analytics.trackEvent(AppGlobals.getContext(), 52000002, R.string
                                .main_earn_coin_task_click_complete_diy);
                        jumpToMainTab();
                        break;
                    case "20000006":
                        Analytics.trackEvent(AppGlobals.getContext(), 52000002, R.string
                                .main_earn_coin_task_click_set_desktop);
                        // Tasks 20000006 and 20000008 both jump to sub-tab 1 of tab 0.
                        jumpToSubTab(1);
                        break;
                    case "20000002":
                        Analytics.trackEvent(AppGlobals.getContext(), 52000002, R.string
                                .main_earn_coin_task_click_invite_friends);
                        InviteFriendsActivity.start(getContext());
                        break;
                    case "20000003":
                        Analytics.trackEvent(AppGlobals.getContext(), 52000002, R.string
                                .main_earn_coin_task_click_commit_invite_code);
                        // The request code brings the result back to onActivityResult, if the host
                        // forwards it.
                        InviteFillInIDActivity.start((Activity) getContext(),
                                MainEarnCoinFragment.coinTaskRequestCode);
                        break;
                    case "20000004":
                        Analytics.trackEvent(AppGlobals.getContext(), 52000002, R.string
                                .main_earn_coin_task_click_watch_reward_video);
                        RewardVideoHelper.loadRewardVideo((Activity) getContext(), "101630", true);
                        // The listener is set after loading starts; onReward shows the dialog for
                        // this same task.
                        RewardVideoHelper.setRewardListener(new RewardCallback() {
                            @Override
                            public void onReward() {
                                GoldCoinTasks.showTaskDialog((Activity) getContext(), info);
                            }
                        });
                        break;
                    case "20000008":
                        Analytics.trackEvent(AppGlobals.getContext(), 52000002, R.string
                                .main_earn_coin_task_click_set_lock);
                        jumpToSubTab(1);
                        break;
                    case "20000009":
                        Analytics.trackEvent(AppGlobals.getContext(), 52000002, R.string
                                .main_earn_coin_task_click_follow_friends);
                        jumpToSubTab(2);
                        break;
                    case "20000010":
                        Analytics.trackEvent(AppGlobals.getContext(), 52000002, R.string
                                .main_earn_coin_task_click_open_sign_in_reminder);
                        EventBus.getInstance().post("event_open_sign_in_reminder", null);
                        break;
                    case "20000007":
                        Analytics.trackEvent(AppGlobals.getContext(), 52000002, R.string
                                .main_earn_coin_task_click_set_transparent);
                        jumpToTransparentSetting();
                        break;
                    case "20000014":
                        Analytics.trackEvent(AppGlobals.getContext(), 52000002, R.string
                                .main_earn_coin_task_click_set_foreground);
                        jumpToForegroundSetting();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Acts only for coinTaskRequestCode with RESULT_CANCELED and a non-null intent. It reads the
     * inviteID extra and shows invite rewards for both the commit-code task and the invite-friends
     * task.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MainEarnCoinFragment.coinTaskRequestCode && resultCode == Activity.RESULT_CANCELED && data !=
                null) {
            String inviteID = data.getStringExtra("inviteID");
            GoldCoinTasks.showInviteRewardWithCode((Activity) getContext(), "20000003"
                    , inviteID);
            GoldCoinTasks.showInviteRewardWithCode((Activity) getContext(), "20000002",
                    inviteID);
        }
    }

    public void setRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    /**
     * The gate matches GoldCoinInfoView. Output order follows the server's item order; TASK_IDS
     * order matters only for icon lookup.
     */
    public void loadTasks() {
        if (NetworkUtils.isNetworkAvailable(getContext()) && LoginManager.getInstance().hasUserInfo() && needRefresh) {
            needRefresh = false;
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final ListResult<ReminderInfo> result = ServerApi.getAllTasks();
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (result != null && result.getPageInfo() != null && result.getPageInfo()
                                    .isSuccess() && result.items != null && result.items.size() > 0) {
                                // Lets a task look up a related task by id; if an id repeats, the
                                // later item wins.
                                Map<String, ReminderInfo> taskInfoMap = new HashMap<>();
                                for (ReminderInfo info : result.items) {
                                    taskInfoMap.put(info.taskId, info);
                                }

                                List<ReminderInfo> unDoneTasks = new ArrayList<>();
                                List<ReminderInfo> doneTasks = new ArrayList<>();
                                List<String> taskIds = Arrays.asList(TASK_IDS);
                                for (ReminderInfo info : result.items) {
                                    // A task is kept when its id is known and it is either not
                                    // skipForVip or the user has no VIP access.
                                    if (taskIds.contains(info.taskId) && (!info.skipForVip || !AppPreferences.getInstance()
                                            .hasVipAccess())) {
                                        int index = taskIds.indexOf(info.taskId);
                                        // TASK_IDS and TASK_ICONS are parallel: "20000014" at
                                        // index 9 gets icon_set_foreground, so both arrays must
                                        // change together.
                                        info.iconRes = TASK_ICONS[index];
                                        if ("20000001".equals(info.taskId)) {
                                            // Ids 10000001 and 10000002 are not in TASK_IDS; they
                                            // are never listed themselves and are only read here
                                            // to judge sign-in. An empty stored id falls back to
                                            // 10000001.
                                            String lastTaskId = SettingsStore.get(getContext()).getLastTaskId();
                                            if (TextUtils.isEmpty(lastTaskId)) {
                                                lastTaskId = "10000001";
                                            }
                                            ReminderInfo preTaskInfo = taskInfoMap.get(lastTaskId);
                                            if (preTaskInfo != null) {
                                                if ("10000002".equals(lastTaskId)) {
                                                    int consecutiveDays = SettingsStore.get(getContext())
                                                            .getConsecutiveDays();
                                                    // When the last task is 10000002 and the streak has
                                                    // reached 7 days, the sign-in task is left out of
                                                    // both lists.
                                                    if (consecutiveDays >= 7) {
                                                        continue;
                                                    }
                                                }
                                                // Sign-in counts as completed when the related task
                                                // has a dailyCount above 0, e.g. 1 gives true. If
                                                // that task is absent, the server's value stands.
                                                info.completed = preTaskInfo.dailyCount > 0;
                                            }
                                        }
                                        // Every kept task gets the 30000002 entry, or null if the
                                        // server did not send it.
                                        info.nextTask = taskInfoMap.get("30000002");
                                        if (GoldCoinTasks.isTaskDone(info)) {
                                            doneTasks.add(info);
                                        } else {
                                            unDoneTasks.add(info);
                                        }
                                    }
                                }

                                // finished tasks are listed after the open ones
                                if (doneTasks.size() > 0) {
                                    unDoneTasks.addAll(doneTasks);
                                }
                                // If every item is filtered out, the adapter keeps its old list
                                // and needRefresh stays false.
                                if (unDoneTasks.size() > 0) {
                                    taskAdapter.setTasks(unDoneTasks);
                                }
                            } else {
                                // A failed or empty response re-arms the next load.
                                needRefresh = true;
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first attach finds the constructor's live subscription, so no duplicate is made;
        // only after a detach has released it is a new one created.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscribeVipChanges();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing on detach stops VIP events from reloading a view that is off screen.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Only these ids are listed; each position selects the icon at the same index of TASK_ICONS.
     */
    private static final String[] TASK_IDS = {
            "20000001",
            "20000002",
            "20000003",
            "20000004",
            "20000005",
            "20000006",
            "20000007",
            "20000008",
            "20000009",
            "20000014",
            "20000010"};

    private static final Integer[] TASK_ICONS = {
            R.drawable.icon_complete_sign_in,
            R.drawable.icon_invite_friends,
            R.drawable.icon_commit_invite_code,
            R.drawable.icon_watch_reward_video,
            R.drawable.icon_complete_diy,
            R.drawable.icon_set_desktop,
            R.drawable.icon_set_transparent,
            R.drawable.icon_set_lock,
            R.drawable.icon_follow_friends,
            R.drawable.icon_set_foreground,
            R.drawable.icon_open_sign_in_reminder};

    /**
     * The jump helpers post the same event with an "index" and, except here, a "sub-index"; the
     * receiver decides what the numbers open.
     */
    private void jumpToMainTab() {
        Bundle args = new Bundle();
        args.putInt("index", 2);
        EventBus.getInstance().post("event_start_main_and_jump_to_tab", args);
    }

    private void jumpToSubTab(int subIndex) {
        Bundle args = new Bundle();
        args.putInt("index", 0);
        args.putInt("sub-index", subIndex);
        EventBus.getInstance().post("event_start_main_and_jump_to_tab", args);
    }

    private void jumpToTransparentSetting() {
        Bundle args = new Bundle();
        args.putInt("index", 1);
        args.putInt("sub-index", 0);
        EventBus.getInstance().post("event_start_main_and_jump_to_tab", args);
    }

    /**
     * Same tab as jumpToTransparentSetting, sub-tab 1 instead of 0.
     */
    private void jumpToForegroundSetting() {
        Bundle args = new Bundle();
        args.putInt("index", 1);
        args.putInt("sub-index", 1);
        EventBus.getInstance().post("event_start_main_and_jump_to_tab", args);
    }
}

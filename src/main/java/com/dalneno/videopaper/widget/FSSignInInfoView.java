/*
 * Shows a seven-day sign-in card and runs the sign-in, patch sign-in and extra-reward requests
 * started from its day items or from an event. refresh loads SignInInfo on a TaskExecutor thread.
 * Back on the main thread it stores the data, derives currentDayIndex and currentDayState, may
 * sign today in automatically or show the patch chooser, and sets each item's mode. Every server
 * request follows the same pattern: a network check, the call off the main thread, then result
 * handling on the main thread, with an error tip when the call fails. Items only leave mode 1
 * after a successful refresh, so the mode 2 and mode 4 click paths that read signInInfo always
 * follow one.
 */
package com.dalneno.videopaper.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.vellano.account.login.LoginManager;
import com.dalneno.adsdk.RewardVideoHelper;
import com.dalneno.adsdk.dialog.CoinLackDialog;
import com.dalneno.corelib.ad.RewardCallback;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.goldcoin.GoldCoinDialogs;
import com.dalneno.videopaper.goldcoin.GoldCoinTasks;

import nordaria.api3.ServerApi;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.common.CalendarHelper;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.event.EventBus;
import nordaria.event.EventListener;
import nordaria.model3.ReminderInfo;
import nordaria.model3.SignInInfo;
import nordaria.model3.SimpleInfo;
import nordaria.model3.TaskProgress;

import java.util.ArrayList;
import java.util.List;

public class FSSignInInfoView extends FrameLayout implements EventListener {

    @Bind(R.id.tv_card_title)
    TextView infoViewTitle;
    @Bind(R.id.reminder_switcher)
    SignInReminderSwitcher reminderSwitcher;

    @Bind(R.id.sign_in_day_1)
    FSSignInInfoItemView dayView1;
    @Bind(R.id.sign_in_day_2)
    FSSignInInfoItemView dayView2;
    @Bind(R.id.sign_in_day_3)
    FSSignInInfoItemView dayView3;
    @Bind(R.id.sign_in_day_4)
    FSSignInInfoItemView dayView4;
    @Bind(R.id.sign_in_day_5)
    FSSignInInfoItemView dayView5;
    @Bind(R.id.sign_in_day_6)
    FSSignInInfoItemView dayView6;
    @Bind(R.id.sign_in_day_7)
    FSSignInInfoItemView dayView7;

    /**
     * Data from the last successful refresh, null before that; refresh treats the last entry of
     * days as today.
     */
    private SignInInfo signInInfo;
    /**
     * The seven day items in display order: list index i is day i + 1 and equals the tag stored on
     * that item.
     */
    private List<FSSignInInfoItemView> itemViews;
    /**
     * Today's item index, derived as days.size() - 1, or 0 when days is empty.
     */
    private int currentDayIndex;
    /**
     * Gate for refresh: refresh loads only when this is set, clears it before loading and sets it
     * again when the load fails.
     */
    private boolean needRefresh = false;
    private int currentDayState = 0;//0 未签到 1 已签到未领取额外金币 2 已领取金币
    /**
     * Coins offered for turning on the reminder, fetched in refresh while the reminder is off;
     * only a positive value switches the success dialog to the coin-offer button.
     */
    private int openReminderCoin = 0;

    public FSSignInInfoView(@NonNull Context context) {
        this(context, null);
    }

    public FSSignInInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Must run in the constructor because refresh and the click handlers index itemViews and
        // use the bound views.
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.view_fs_sign_in_info, this);
        ButterKnife.bind(this, this);

        SpannableString tipString = new SpannableString(getContext().getString(R.string.fs_sign_info_tip));
        // Characters from offset 12 to the end of the tip are drawn in vp_pink; setSpan throws if
        // the resource string is shorter than 12 characters.
        tipString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.vp_pink)), 12, tipString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        infoViewTitle.setText(tipString);

        // Built after ButterKnife.bind so that the list holds the bound views rather than nulls.
        itemViews = new ArrayList<FSSignInInfoItemView>() {{
            add(dayView1);
            add(dayView2);
            add(dayView3);
            add(dayView4);
            add(dayView5);
            add(dayView6);
            add(dayView7);
        }};

        // item modes: 1 default, 2 extra reward available, 3 signed, 4 patch sign-in available
        for (int i = 0; i < itemViews.size(); i++) {
            final FSSignInInfoItemView item = itemViews.get(i);
            // Every item starts in default mode with value 0 until refresh sets its real state;
            // the tag stores the day index that the click handler reads back.
            item.setMode(1, i, 0);
            item.setTag(i);

            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Mode 2 plays a reward video for the extra coins. Mode 4 opens the patch
                    // options. Mode 1 signs in only on today's item while today's state is not 2.
                    // A tap on mode 3 does nothing.
                    if (item.getMode() == 2) {
                        Analytics.onEvent(AppGlobals.getContext(), 52000002, R.string.main_earn_coin_fs_click_extra);
                        requestExtraReward((int) item.getTag(), "");
                    } else if (item.getMode() == 4) {
                        Analytics.onEvent(AppGlobals.getContext(), 52000002, R.string.main_earn_coin_fs_click_patch);
                        showPatchDialog((int) item.getTag());
                    } else if (item.getMode() == 1 && signInInfo != null) {
                        if (currentDayState != 2 && (int) item.getTag() == currentDayIndex) {
                            //点击当日签到
                            requestCurrentSignIn();
                        }
                    }
                }
            });
        }
    }

    //请求当日签到
    private void requestCurrentSignIn() {
        // Signs today in by completing the last task id stored in SettingsStore; returns without
        // any message when offline or before a refresh has succeeded.
        if (!NetworkUtils.isNetworkConnected(getContext()) || signInInfo == null)
            return;

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Response2<SimpleInfo> response = ServerApi.completeTask(SettingsStore.getInstance(getContext()).getLastTaskId(), "", 0L, "");

                // Dialogs and view state must be touched on the main thread, so the worker hands
                // the response back here.
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing response or page info is dropped without telling the user.
                        if (response == null
                                || response.getPageInfo() == null) {
                            return;
                        }
                        if (response.getPageInfo().isSuccess()) {
                            String messageTips = ((SimpleInfo) response.data).message;
                            // The local days list and the dialog are updated only when the server
                            // returns a non-empty message.
                            if (!TextUtils.isEmpty(messageTips))
                                showSignInSuccess("", currentDayIndex, messageTips);
                        } else
                            GoldCoinDialogs.showCoinErrorTip(response.getPageInfo().getCode(), response.getPageInfo().getMessage());
                    }
                });
            }
        });
    }

    /**
     * Pays for a patch sign-in with coins by calling exchangeByCoin with the day's extra name and
     * type 9. If the returned TaskProgress is enabled, its title becomes the extra for
     * requestPatchSignIn. Otherwise a coin-lack dialog shows progress as the coins needed and
     * progress - level as the coins available; for example, progress 100 and level 30 show 100 and
     * 70.
     */
    private void requestSignIn(final int dayIndex, final String extra) {
        if (!NetworkUtils.isNetworkConnected(getContext()))
            return;

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Response2<TaskProgress> response = ServerApi.exchangeByCoin(extra, 9, "", "");
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        if (response == null
                                || response.getPageInfo() == null) {
                            return;
                        }

                        if (response.getPageInfo().isSuccess()) {
                            TaskProgress taskProgress = response.data;
                            if (taskProgress.enabled) {
                                requestPatchSignIn(dayIndex, taskProgress.title);
                            } else {
                                CoinLackDialog dialog = new CoinLackDialog(getContext());
                                dialog.setCoinNeed(taskProgress.progress);
                                dialog.setCoinAvailable(taskProgress.progress - taskProgress.level);
                                dialog.setConfirmListener(new CoinLackDialog.CoinLackListener() {
                                    @Override
                                    public void onAction() {
                                        // Confirming sends the user to the earn-coin tab.
                                        GoldCoinTasks.jumpToEarnCoinTab();
                                    }
                                });
                                dialog.setCloseListener(new CoinLackDialog.CoinLackListener() {
                                    @Override
                                    public void onAction() {
                                        // Closing the coin-lack dialog reopens the patch options
                                        // for the same day.
                                        showPatchDialog(dayIndex);
                                    }
                                });
                                dialog.show();
                            }
                        } else {
                            GoldCoinDialogs.showCoinErrorTip(response.getPageInfo().getCode(), response.getPageInfo().getMessage());
                        }
                    }
                });
            }
        });
    }

    //补签
    private void requestPatchSignIn(final int dayIndex, final String extra) {
        // Completes the patch sign-in for dayIndex. The parameter string is formatted with the
        // 1-based day and the extra, so dayIndex 2 is sent as day 3.
        if (!NetworkUtils.isNetworkConnected(getContext()) || signInInfo == null)
            return;

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String partParam = String.format(getContext().getString(R.string.coin_extra_params_fs_sign_in_patch), dayIndex + 1, extra);
                final Response2<SimpleInfo> response = ServerApi.completeTask(SettingsStore.getInstance(getContext()).getLastTaskId(), "", 0L, partParam);

                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response == null
                                || response.getPageInfo() == null) {
                            return;
                        }
                        if (response.getPageInfo().isSuccess()) {
                            String messageTips = ((SimpleInfo) response.data).message;
                            if (!TextUtils.isEmpty(messageTips))
                                showSignInSuccess("", dayIndex, messageTips);
                        } else
                            GoldCoinDialogs.showCoinErrorTip(response.getPageInfo().getCode(), response.getPageInfo().getMessage());
                    }
                });
            }
        });
    }

    //查看激励视频
    private void signInWithAd(final int dayIndex) {
        // The cast requires this view to live in an Activity context; once the video rewards the
        // user, the day is patch-signed with an empty extra.
        RewardVideoHelper.loadRewardVideo((Activity) getContext(), "", true);
        RewardVideoHelper.setRewardListener(new RewardCallback() {
            @Override
            public void onReward() {
                requestPatchSignIn(dayIndex, "");
            }
        });
    }

    //请求额外奖励
    private void requestExtraReward(final int index, final String type) {
        // After the reward video pays out, completes the extra-reward task on a worker thread.
        // signInInfo is read there, not when the call is made.
        RewardVideoHelper.loadRewardVideo((Activity) getContext(), "", true);
        RewardVideoHelper.setRewardListener(new RewardCallback() {
            @Override
            public void onReward() {
                if (!NetworkUtils.isNetworkConnected(getContext()))
                    return;

                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Falls back to an empty name when extraNames has no entry for index; for
                        // example, index 5 with three names uses "".
                        String extra = (signInInfo.extraNames.size() <= index) ? "" : signInInfo.extraNames.get(index);
                        String taskParams = String.format(getContext().getString(R.string.coin_extra_params_fs_sign_in_extra), extra);
                        final Response2<SimpleInfo> response = ServerApi.completeTask("", type, 0L, taskParams);

                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response == null
                                        || response.getPageInfo() == null) {
                                    return;
                                }
                                if (response.getPageInfo().isSuccess()) {
                                    // Only a positive code shows the coin dialog and posts the
                                    // coin and sign-in change events; any other code leaves the
                                    // success silent.
                                    int code = ((SimpleInfo) response.data).code;
                                    if (code > 0) {
                                        GoldCoinDialogs.showCoinDialog(null, code, getResources().getString(R.string.coin_extra_task_more), null, null);
                                        EventBus.getInstance().post("event_gold_coin_info_change", null);
                                        EventBus.getInstance().post("event_sign_in_info_change", null);
                                    }
                                } else {
                                    GoldCoinDialogs.showCoinErrorTip(response.getPageInfo().getCode(), response.getPageInfo().getMessage());
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Marks the signed day as 2 in the local days list, picks the result dialog's button and posts
     * change events. An empty days list gets 2 appended, which covers a first sign-in where
     * dayIndex is 0.
     */
    private void showSignInSuccess(final String type, final int dayIndex, String tips) {
        Analytics.onEvent(AppGlobals.getContext(), 52000002, R.string.main_earn_coin_fs_success);

        //提示成功奖励
        if (signInInfo.days.size() == 0) {
            signInInfo.days.add(2);
        } else {
            signInInfo.days.set(dayIndex, 2);
        }

        boolean openReminder = false;
        boolean getCoin = false;
        String buttonContent = getResources().getString(R.string.coin_extra_task_more);

        long uid = LoginManager.getInstance().getLocalUid(getContext());

        //根据情况设置签到成功弹框内容
        if (!SettingsStore.getInstance(getContext()).isReminderOpened(uid) && openReminderCoin > 0) {
            buttonContent = String.format(getResources().getString(R.string.sign_in_result_btn_open_reminder_get_coin), openReminderCoin);
            openReminder = true;
        } else if (!CalendarHelper.hasEvent(getContext(), SettingsStore.getInstance(getContext()).getReminderEventId(uid))) {
            buttonContent = getContext().getString(R.string.sign_in_result_btn_open_reminder);
            openReminder = true;
        } else if (signInInfo.extraStatus > 0) {
            buttonContent = String.format(getResources().getString(R.string.coin_extra_task_fixed), signInInfo.extraStatus);
            getCoin = true;
        }

        FsSignInGotDialog.OnDoneListener listener = null;
        if (openReminder) {
            listener = new FsSignInGotDialog.OnDoneListener() {
                @Override
                public void onDone() {
                    EventBus.getInstance().post("event_open_sign_in_reminder", null);
                }
            };
        } else if (getCoin) {
            listener = new FsSignInGotDialog.OnDoneListener() {
                @Override
                public void onDone() {
                    // The extra reward is claimed with dayIndex as the extraNames index, so it
                    // uses the name for the day just signed.
                    requestExtraReward(dayIndex, type);
                }
            };
        }

        FsSignInGotDialog dialog = new FsSignInGotDialog(getContext());
        // The dialog takes the 1-based day number.
        dialog.setSignInData(dayIndex + 1, tips);
        dialog.setSignInStatuses(signInInfo.days);
        dialog.setButton(buttonContent, listener);
        dialog.show();

        // Lets other listeners reload sign-in and gold-coin task data. This view registers only
        // for event_complete_sign_in, so its own items change only on a later refresh.
        EventBus.getInstance().post("event_sign_in_info_change", null);
        EventBus.getInstance().post("event_gold_coin_task_info_change", null);
    }

    //显示补签弹框
    private void showPatchDialog(final int dayIndex) {
        // Offers two ways to patch-sign dayIndex: the first listener watches a reward video, and
        // the second spends coins through requestSignIn with the day's extra name, or "" when
        // there is none.
        FsSignInPatchSelectDialog dialog = new FsSignInPatchSelectDialog(getContext());
        final String extra = (signInInfo.extraNames.size() <= dayIndex) ? "" : signInInfo.extraNames.get(dayIndex);
        dialog.setPatchData(dayIndex + 1, signInInfo.count);
        dialog.setListeners(new FsSignInPatchSelectDialog.OnPatchActionListener() {
            @Override
            public void onAction() {
                signInWithAd(dayIndex);
            }
        }, new FsSignInPatchSelectDialog.OnPatchActionListener() {
            @Override
            public void onAction() {
                requestSignIn(dayIndex, extra);
            }
        });
        dialog.show();
    }

    //选择补签日期
    private void showPatchChooser() {
        // Shows each day's status. On confirm, opens the patch dialog for the first day with
        // status 0, or day index 0 if no day has status 0. For example, days [1,0,2,0] opens index
        // 1.
        FsSignInPatchTipDialog dialog = new FsSignInPatchTipDialog(getContext());
        dialog.setSignInStatuses(signInInfo.days);
        dialog.setGoPatchListener(new FsSignInPatchTipDialog.OnGoPatchListener() {
            @Override
            public void onGoPatch() {
                int dayIndex = 0;
                for (int i = 0; i < signInInfo.days.size(); i++) {
                    if (signInInfo.days.get(i) == 0) {
                        dayIndex = i;
                        break;
                    }
                }
                showPatchDialog(dayIndex);
            }
        });
        dialog.show();
    }

    /**
     * Blocking server call, run from refresh's worker thread; returns the first task's rewardCoin,
     * or 0 for a failed, missing or empty result.
     */
    private int getOpenSignInReminderCoin() {
        ListResult<ReminderInfo> reminderInfoListResult = ServerApi.getTaskList("");
        if (reminderInfoListResult == null
                || reminderInfoListResult.getPageInfo() == null
                || !reminderInfoListResult.getPageInfo().isSuccess()
                || reminderInfoListResult.items == null
                || reminderInfoListResult.items.size() <= 0)
            return 0;

        ReminderInfo reminderInfo = reminderInfoListResult.items.get(0);
        return reminderInfo.rewardCoin;
    }

    /**
     * refresh does nothing unless this was last called with true or the previous load failed.
     */
    public void setRefresh(boolean refresh) {
        this.needRefresh = refresh;
    }

    public void refresh() {
        // needRefresh is cleared below, before the load starts, so repeated calls during a load do
        // not start a second one.
        if (!LoginManager.getInstance().hasUserInfo() || !needRefresh || !NetworkUtils.isNetworkConnected(getContext()))
            return;

        needRefresh = false;

        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Response2<SignInInfo> response = ServerApi.getSignInInfo();

                final long uid = LoginManager.getInstance().getLocalUid(getContext());
                // Fetched only while the reminder is off and no value is known yet. A nonzero
                // value is kept, and a result of 0 is fetched again on the next refresh.
                if (!SettingsStore.getInstance(getContext()).isReminderOpened(uid) && openReminderCoin == 0) {
                    openReminderCoin = getOpenSignInReminderCoin();
                }
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response != null &&
                                response.getPageInfo() != null &&
                                response.getPageInfo().isSuccess()) {
                            signInInfo = response.data;

                            //当前签到的日期位置
                            if (signInInfo.days.size() == 0) {
                                // Nothing recorded yet means day 1, not signed. Otherwise, for
                                // example, days [2,0,1] gives index 2 with state 1.
                                currentDayIndex = 0;
                                currentDayState = 0;
                            } else {
                                currentDayIndex = signInInfo.days.size() - 1;
                                currentDayState = signInInfo.days.get(currentDayIndex);
                            }

                            // A status of 7 or more is patch mode: the patch chooser is shown once
                            // per user, tracked by the SettingsStore flag, and today is never
                            // signed in automatically.
                            if (signInInfo.status >= 7) {
                                if (!SettingsStore.getInstance(getContext()).isPatchTipShown(uid)) {
                                    showPatchChooser();
                                    SettingsStore.getInstance(getContext()).setPatchTipShown(uid, true);
                                }
                            } else if (currentDayState == 0) {
                                //没有连续7天的情况下，如果当天没有签到，则自动签到
                                requestCurrentSignIn();
                            }

                            // Resets all items first so days after today, and modes from an
                            // earlier refresh, show the default.
                            for (int i = 0; i < itemViews.size(); i++) {
                                itemViews.get(i).setMode(1, i, 0);
                            }

                            // Skipped only when today is index 0 with state 0 (days empty or [0]),
                            // leaving every item at the default. Earlier days become mode 4 when
                            // their status is 0, else mode 3; for example, [1,0,1] gives items 0
                            // and 1 modes 3 and 4.
                            if (currentDayIndex != 0 || currentDayState != 0) {
                                for (int i = 0; i < currentDayIndex; i++) {
                                    if (signInInfo.days.get(i) == 0) {
                                        itemViews.get(i).setMode(4, i, 0);
                                    } else {
                                        itemViews.get(i).setMode(3, i, 0);
                                    }
                                }

                                FSSignInInfoItemView currentItem = itemViews.get(currentDayIndex);
                                // In patch mode, today follows the same 4/3 rule as earlier days.
                                // Otherwise state 1 shows mode 2 carrying extraStatus when an
                                // extra is offered, else mode 3, and state 2 is mode 3. State 0
                                // stays mode 1 so that a tap signs in.
                                if (signInInfo.status >= 7) {
                                    if (currentDayState == 0) {
                                        currentItem.setMode(4, currentDayIndex, 0);
                                    } else {
                                        currentItem.setMode(3, currentDayIndex, 0);
                                    }
                                } else {
                                    if (currentDayState == 1) {
                                        if (signInInfo.extraStatus > 0) {
                                            currentItem.setMode(2, currentDayIndex, signInInfo.extraStatus);
                                        } else {
                                            currentItem.setMode(3, currentDayIndex, 0);
                                        }
                                    } else if (currentDayState == 2) {
                                        currentItem.setMode(3, currentDayIndex, 0);
                                    }
                                }

                            }

                        } else {
                            // A failed load sets the gate again so that the next refresh call
                            // retries.
                            needRefresh = true;
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached; onDetachedFromWindow removes it, so a detached view gets
        // no sign-in events.
        EventBus.getInstance().register("event_complete_sign_in", this);
    }

    @Override
    public void dealEvent(String eventName, Bundle data) {
        // Ignored until a refresh has succeeded, and skipped when today's extra reward has already
        // been taken (state 2).
        if ("event_complete_sign_in".equals(eventName) && signInInfo != null) {
            if (currentDayState != 2) {
                requestCurrentSignIn();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getInstance().unregister("event_complete_sign_in", this);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Applies the same visibility to the reminder switcher as to the card.
        reminderSwitcher.setVisibility(visibility);
    }
}

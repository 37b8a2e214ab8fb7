/*
 * Drives gold-coin tasks end to end: it fetches the task list, reports a task as completed to the
 * server, and shows the resulting reward, countdown or error dialog. Every server call runs on
 * TaskExecutor, and its result is handled in a Runnable posted back with
 * AppGlobals.runOnMainThread, where dialogs are shown and events posted. showInviteRewardWithCode
 * picks a task from the list and hands it to showTaskDialog. The confirm button of a reward dialog
 * there can chain into showWelfareRewardDialog, which completes the follow-up task after a reward
 * video. Rewards with a positive coin count post EventBus events so listeners can refresh.
 */
package com.dalneno.videopaper.goldcoin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.adsdk.RewardVideoHelper;
import com.dalneno.adsdk.dialog.CoinGotDialog;
import com.dalneno.corelib.ad.RewardCallback;

import nordaria.api3.ServerApi;
import nordaria.app.AppGlobals;
import nordaria.reflect.AppReflectBridge;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.event.EventBus;
import nordaria.log.ErrorLogger;
import nordaria.model3.ReminderInfo;
import nordaria.model3.SimpleInfo;

import org.json.JSONObject;

import video.plugin.felink.com.lib_videodetail.R;

public class GoldCoinTasks {

    /**
     * 展示邀请奖励信息
     *
     * @param activity 当前Activity
     */
    public static void showInviteReward(final Activity activity, final String preTaskId) {
        // Delegates with an empty extraParams, which the later TextUtils.isEmpty check treats as
        // no extra parameters.
        showInviteRewardWithCode(activity, preTaskId, "");
    }

    /**
     * 展示邀请奖励信息
     *
     * @param activity 当前Activity
     * @param extraParams 扩展参数
     */
    public static void showInviteRewardWithCode(final Activity activity, final String preTaskId,
                                                final String extraParams) {
        // Nothing happens, and no callback fires, if the activity is null, preTaskId is empty or
        // there is no network.
        if (activity != null && !TextUtils.isEmpty(preTaskId) && NetworkUtils.isNetworkAvailable(activity)) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // This is a blocking network call, hence the background thread; its result is
                    // read only inside the main-thread Runnable below.
                    final ListResult result = ServerApi.getAllTasks();
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            ReminderInfo targetItem = null;
                            ReminderInfo previousItem = null;
                            // A null result, a failed page info or an empty list leaves targetItem
                            // null, so the method returns below without showing a dialog.
                            if (result != null && result.getPageInfo() != null && result.getPageInfo().isSuccess() && result.items != null && result.items.size() > 0) {
                                for (Object obj : result.items) {
                                    ReminderInfo item = (ReminderInfo) obj;
                                    // 找到要执行的任务
                                    if (preTaskId.equals(item.taskId)) {
                                        // The loop never breaks, so if several items share
                                        // preTaskId the last one wins.
                                        targetItem = item;
                                    }
                                    // 找到可接续的任务
                                    if ("".equals(preTaskId)) {
                                        if (!"".equals(item.taskId)) {
                                            continue;
                                        }
                                    } else if ("".equals(preTaskId)) {
                                        if (!"".equals(item.taskId)) {
                                            continue;
                                        }
                                    } else {
                                        if (!"".equals(item.taskId)) {
                                            continue;
                                        }
                                    }
                                    previousItem = item;
                                }
                            }
                            // Stops when the task is missing, when it is flagged to skip VIP users
                            // and a VIP user is logged in, or when isTaskDone says it has reached
                            // a limit.
                            if (targetItem == null
                                    || (targetItem.skipForVip && AppReflectBridge.isVipLogined())
                                    || GoldCoinTasks.isTaskDone(targetItem)) {
                                return;
                            }
                            // 有扩展参数，填入扩展参数；没有扩展参数就什么也不做
                            if (!TextUtils.isEmpty(extraParams)) {
                                if ("".equals(preTaskId)
                                        || "".equals(preTaskId)) {
                                    targetItem.extraParams = String.format(activity.getResources().getString(
                                            R.string.coin_extra_params_commit_invite_code), extraParams);
                                } else if ("".equals(preTaskId)) {
                                    targetItem.extraParams = String.format(activity.getResources().getString(
                                            R.string.coin_extra_params_follow_friends), extraParams);
                                }
                            }
                            // Linking the follow-up task here is what makes showTaskDialog offer
                            // the chained reward button instead of the default one.
                            if (previousItem != null) {
                                targetItem.nextTask = previousItem;
                            }
                            // showTaskDialog re-checks the network and starts its own background
                            // call, so this step only hands over the item.
                            showTaskDialog(activity, targetItem);
                        }
                    });
                }
            });
        }
    }

    /**
     * 执行任务并展示任务信息
     *
     * @param activity     当前Activity
     * @param item 待执行的任务
     */
    public static void showTaskDialog(final Activity activity, final ReminderInfo item) {
        if (activity != null && item != null && NetworkUtils.isNetworkAvailable(activity)) {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    long msgId = 0L;
                    if ("".equals(item.taskId)) {
                        msgId = ServerApi.getAdMotivateId();
                    }
                    // The extraParams filled in by showInviteRewardWithCode travel to the server
                    // here. The second argument is passed empty, while showWelfareRewardDialog
                    // fills it with the preceding task id.
                    final Response2 response = ServerApi.completeTask(item.taskId, "", msgId, item.extraParams);
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response == null || response.getPageInfo() == null
                                    || "".equals(item.taskId)) {
                                return;
                            }
                            if (response.getPageInfo().isSuccess()) {
                                // The server reports the coins granted in SimpleInfo.code; zero or
                                // less means no reward dialog and no change events.
                                int coinNum = ((SimpleInfo) response.data).code;
                                if (coinNum <= 0) {
                                    // 特定任务需要展示等待倒计时
                                    if ("".equals(item.taskId)) {
                                        String msg = ((SimpleInfo) response.data).message;
                                        if (!TextUtils.isEmpty(msg)) {
                                            try {
                                                JSONObject json = new JSONObject(msg);
                                                // optInt returns 0 for a missing or non-numeric
                                                // field. A message of {"needwaitsecond":30}
                                                // therefore shows a 30-second countdown, while {}
                                                // shows nothing. intervalinfo is formatted into the
                                                // content text.
                                                int count = json.optInt("needwaitsecond");
                                                if (count > 0) {
                                                    String intervalInfo = json.optString("intervalinfo");
                                                    GoldCoinDialogs.showCountDownDialog(AppGlobals.getResources().getString(R.string.gold_coin_count_down_title),
                                                            count, "", AppGlobals.getResources().getString(R.string.gold_coin_count_down_content, intervalInfo),
                                                            AppGlobals.getResources().getString(R.string.gold_coin_count_down_content_ex), null);
                                                }
                                            } catch (Exception e) {
                                                ErrorLogger.log(e);
                                            }
                                        }
                                    }
                                    return;
                                }
                                // Default confirm action: the coin_extra_task_more text with a
                                // listener that calls jumpToEarnCoinTab.
                                String button = activity.getResources().getString(R.string.coin_extra_task_more);
                                CoinGotDialog.CoinGotListener listener = new CoinGotDialog.CoinGotListener() {
                                    @Override
                                    public void onConfirm() {
                                        jumpToEarnCoinTab();
                                    }
                                };
                                // 下一个奖励信息
                                String hint = null;
                                // With a linked follow-up task, rewardType 1 formats that task's
                                // rewardCoin into the button text and rewardType 2 uses the double
                                // text. Any other type keeps the default text but still gets the
                                // hint and the chaining listener.
                                if (item.nextTask != null) {
                                    if (item.nextTask.rewardType == 1) {
                                        button = String.format(activity.getResources().getString(R.string.coin_extra_task_fixed), item.nextTask.rewardCoin);
                                    } else if (item.nextTask.rewardType == 2) {
                                        button = activity.getResources().getString(R.string.coin_extra_task_double);
                                    }
                                    hint = activity.getResources().getString(R.string.coin_extra_task_tip);
                                    final ReminderInfo nextItem = item.nextTask;
                                    listener = new CoinGotDialog.CoinGotListener() {
                                        @Override
                                        public void onConfirm() {
                                            // The id of the task just completed is passed as the
                                            // preTaskId argument for completing the follow-up
                                            // task.
                                            showWelfareRewardDialog(activity, nextItem.taskId, item.taskId);
                                        }
                                    };
                                }
                                GoldCoinDialogs.showCoinDialogWithIcon(null, coinNum, button, hint, listener, "".equals(item.taskId) ? R.drawable.gold_coin_count_down_title_icon : -1);
                                // Both the coin-info and the task-info events are posted here;
                                // showWelfareRewardDialog posts only the first.
                                EventBus.getInstance().post("event_gold_coin_info_change", (Bundle) null);
                                EventBus.getInstance().post("event_gold_coin_task_info_change", (Bundle) null);
                            } else {
                                int errorCode = response.getPageInfo().getCode();
                                // 特定任务的1002006错误不提示
                                if ("".equals(item.taskId) && errorCode == 1002006) {
                                    return;
                                }
                                // Failure codes go to showCoinErrorTip, which swaps in resource
                                // texts for its limit code and otherwise shows the server message
                                // if it is non-empty.
                                GoldCoinDialogs.showCoinErrorTip(errorCode, response.getPageInfo().getMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * 展示福利领取信息，包含展示广告信息
     *
     * @param activity  当前Activity
     * @param taskId    下一个任务的taskId
     * @param preTaskId 上一个taskId
     */
    public static void showWelfareRewardDialog(final Activity activity, final String taskId, final String preTaskId) {
        if (activity != null) {
            String motivateId = "";
            if ("".equals(taskId)) {
                motivateId = "";
            } else if ("".equals(taskId)) {
                motivateId = "";
            }
            // The task is completed only from onReward below, so no coin request is made unless
            // the reward callback fires.
            RewardVideoHelper.loadRewardVideo(activity, motivateId, true);
            RewardVideoHelper.setRewardListener(new RewardCallback() {
                @Override
                public void onReward() {
                    // Without network the reward callback is dropped silently, with no retry.
                    if (!NetworkUtils.isNetworkAvailable(activity)) {
                        return;
                    }
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Unlike showTaskDialog, this call sends preTaskId, passes 0 as the
                            // third argument and sends empty extra parameters.
                            final Response2 response = ServerApi.completeTask(taskId, preTaskId, 0L, "");
                            AppGlobals.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (response != null && response.getPageInfo() != null) {
                                        if (response.getPageInfo().isSuccess()) {
                                            int coinNum = ((SimpleInfo) response.data).code;
                                            // A success with zero coins shows nothing and posts
                                            // nothing; when coins are granted, only the coin-info
                                            // event is posted, not the task-info one.
                                            if (coinNum > 0) {
                                                CoinGotDialog.CoinGotListener listener = new CoinGotDialog.CoinGotListener() {
                                                    @Override
                                                    public void onConfirm() {
                                                        jumpToEarnCoinTab();
                                                    }
                                                };
                                                int resId = "".equals(taskId) ? R.drawable.gold_coin_count_down_title_icon : -1;
                                                GoldCoinDialogs.showCoinDialogWithIcon(null, coinNum, activity.getResources().getString(R.string.coin_extra_task_more), null, listener, resId);
                                                EventBus.getInstance().post("event_gold_coin_info_change", (Bundle) null);
                                            }
                                        } else {
                                            GoldCoinDialogs.showCoinErrorTip(response.getPageInfo().getCode(), response.getPageInfo().getMessage());
                                        }
                                    }
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * 任务是否已达到最大次数
     */
    public static boolean isTaskDone(ReminderInfo reminderInfo) {
        // A limit of zero or less means that dimension is unlimited. Example: dailyLimit 3 with
        // dailyCount 3 returns true, while dailyLimit 0 never triggers whatever dailyCount is. A
        // null item counts as not done.
        if (reminderInfo != null) {
            if ((reminderInfo.dailyLimit > 0 && reminderInfo.dailyCount == reminderInfo.dailyLimit)
                    || (reminderInfo.totalLimit > 0 && reminderInfo.totalCount == reminderInfo.totalLimit)) {
               return true;
            }
        }
        return false;
    }

    /**
     * 跳转到主界面指定tab
     */
    public static void jumpToEarnCoinTab() {
        // Only posts an event carrying index 4; whoever subscribes to
        // event_start_main_and_jump_to_tab does the actual navigation.
        Bundle bundle = new Bundle();
        bundle.putInt("index", 4);
        EventBus.getInstance().post("event_start_main_and_jump_to_tab", bundle);
    }
}

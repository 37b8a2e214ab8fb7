/*
 * Drives the download button on a wallpaper detail screen, where a foreground wallpaper may carry
 * a bound static or QQ/WeChat wallpaper. All of them download one after another, and then the
 * bound one is applied. loadWallpaperInfo fills the bound bean in the background, and
 * startDownload either applies files already on disk or hands off to login and purchase.
 * showBuyVipDialog prices and shows the pay prompt, and prepareDownloadQueue builds the task list.
 * processNextTask runs tasks first in, first out, and each download installs a listener whose
 * onCurrentFinished calls processNextTask again, with taskQueue, currentTask and progressDialog
 * carrying state between callbacks.
 */
package com.dalneno.videopaper.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.videopaper.loader.NativeHelper;

import nordaria.api3.ServerApi;
import nordaria.reflect.AppReflectBridge;
import nordaria.comment.WallpaperDownloadManager;
import nordaria.common.ActivityLauncher;
import nordaria.common.EntryNameCodec;
import nordaria.common.FileNameBuilder;
import nordaria.common.PlaylistHelper;
import nordaria.common.TaskExecutor;
import nordaria.constants.ResourceTypes;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.data.SubscribeUserStore;
import nordaria.dialog.PayTipDialog;
import nordaria.event.EventBus;
import nordaria.loading.LoadingDialogHolder;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import video.plugin.felink.com.lib_videodetail.R;

/**
 * 详情下载按钮：前台、静态、qq壁纸依次下载
 */
public class WallpaperDownloader2 {

    /**
     * The screen used for dialogs, resources and the download manager.
     */
    private Activity activity;
    private MediaItem wallpaperBean;
    /**
     * Pending tasks in the order foreground, static, QQ/WeChat. The head is the running task until
     * processNextTask removes it.
     */
    private List<DownloadTask> taskQueue = new ArrayList<>();
    /**
     * The task whose download is running. It is null before the first task starts and after the
     * queue drains.
     */
    private DownloadTask currentTask;

    /**
     * Created lazily by updateProgress and reused for every step.
     */
    private LoadingDialogHolder progressDialog;

    /**
     * Only stores the activity and item. No server or disk work happens until the other methods
     * are called.
     */
    public WallpaperDownloader2(Activity location, MediaItem bean) {
        activity = location;
        wallpaperBean = bean;
    }

    /**
     * 加载详情信息(静态，qq)
     */
    public void loadWallpaperInfo() {
        // Runs the server lookup on a worker and writes the result straight into bindInfo.
        // isDownloaded and prepareDownloadQueue see the bean only after this finishes, and until
        // then a bean still null counts as absent.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Only one of the two bound beans is fetched, chosen by the bound type. Every type
                // other than static is looked up as QQ/WeChat.
                if (wallpaperBean.bindInfo.type == ResourceTypes.STATIC_WALLPAPER) {
                    wallpaperBean.bindInfo.staticBean = ServerApi.getWallpaperStatic(activity, String.valueOf(wallpaperBean.bindInfo.resId));
                } else {
                    wallpaperBean.bindInfo.qqWechatBean = ServerApi.getWallpaperQQWechat(String.valueOf(wallpaperBean.bindInfo.resId));
                }
            }
        });
    }

    /**
     * 开始下载，判断是否登录，已下载直接应用
     */
    public void startDownload() {
        if (isDownloaded()) {//已下载直接设置壁纸
            applyDownloadedWallpaper();
        } else {
            // When files are missing, the purchase check goes through AppReflectBridge, logging in
            // first when needed. The download queue is not built here.
            if (AppReflectBridge.hasLogined()) {
                AppReflectBridge.queryForegroundCombinedBought(activity, wallpaperBean);
            } else {
                AppReflectBridge.loginAndQueryForegroundCombinedBought(activity, wallpaperBean);
            }
        }
    }

    /**
     * 判断前台，静态，qq壁纸是否都均已下载
     */
    private boolean isDownloaded() {
        // A bound bean that is null counts as done, so without bound info the result depends only
        // on the foreground files.
        return isForegroundDownloaded(wallpaperBean)
                &&(wallpaperBean.bindInfo.staticBean == null || isStaticDownloaded(wallpaperBean.bindInfo.staticBean))
                &&(wallpaperBean.bindInfo.qqWechatBean == null || isQQWechatDownloaded(wallpaperBean.bindInfo.qqWechatBean));
    }

    /**
     * 判断前台壁纸是否已下载
     */
    private boolean isForegroundDownloaded(MediaItem bean) {
        boolean isDownloaded = false;
        try {
            // The foreground counts as present when either the plain path or the same path plus
            // .zip exists. An error while building the path is logged and reads as not downloaded.
            String fileName = NativeHelper.getForegroundWallpaperDir() + FileNameBuilder.buildFileName(bean.title, bean.resId);
            String zipFileName = fileName + ".zip";
            File file = new File(fileName);
            File zipFile = new File(zipFileName);
            if (file.exists() || zipFile.exists()) {
                isDownloaded = true;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        return isDownloaded;
    }

    /**
     * 判断静态壁纸是否已下载
     */
    private boolean isStaticDownloaded(WallpaperStaticBean staticBean) {
        boolean isDownloaded = false;
        try {
            // Static files are named by the title and that title's hashCode as text. Only the
            // plain path is checked, with no .zip variant. A null title throws here and reads as
            // not downloaded.
            String fileName = NativeHelper.getStaticWallpaperDir()
                    + FileNameBuilder.buildFileName(staticBean.title, staticBean.title.hashCode() + "");
            File file = new File(fileName);
            if (file.exists()) {
                isDownloaded = true;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        return isDownloaded;
    }

    /**
     * 判断qq壁纸是否已下载
     */
    private boolean isQQWechatDownloaded(WallpaperQQWechatBean wechatBean) {
        boolean isDownloaded = false;
        try {
            // QQ/WeChat files use the badge text as the second name part and, like the foreground,
            // accept either the plain path or its .zip.
            String fileName = NativeHelper.getQQWechatWallpaperDir() + FileNameBuilder.buildFileName(wechatBean.title, wechatBean.badgeText);
            String zipFileName = fileName + ".zip";
            File file = new File(fileName);
            File zipFile = new File(zipFileName);
            if (file.exists() || zipFile.exists()) {
                isDownloaded = true;
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        return isDownloaded;
    }

    /**
     * 应用设置静态壁纸,qq壁纸
     */
    private void applyDownloadedWallpaper() {
        // The static bean wins: when both are bound, only the static wallpaper is applied, and
        // with neither nothing happens. Applying the static one also turns the playlist off and
        // sends a switch event, which the QQ/WeChat branch does not do.
        if (null != wallpaperBean.bindInfo.staticBean) {
            SettingsStore.getInstance(AppGlobals.getContext()).setBoundWallpaperEnabled(true);
            WallpaperStaticBean staticBean = wallpaperBean.bindInfo.staticBean;
            String fileName = NativeHelper.getStaticWallpaperDir()
                    + FileNameBuilder.buildFileName(staticBean.title, staticBean.title.hashCode() + "");
            AppReflectBridge.setStaticWallpaper(activity, fileName, true);
            PlaylistHelper.setPlaylistEnabled(false);
            EventBus.getInstance().sendEvent("event_playlist_switch_change", (Bundle) null);
        } else if (null != wallpaperBean.bindInfo.qqWechatBean) {
            SettingsStore.getInstance(AppGlobals.getContext()).setBoundWallpaperEnabled(true);
            WallpaperQQWechatBean wechatBean = wallpaperBean.bindInfo.qqWechatBean;
            String fileName = NativeHelper.getQQWechatWallpaperDir()
                    + FileNameBuilder.buildFileName(wechatBean.title, wechatBean.badgeText);
            // The QQ/WeChat wallpaper is set with its title as text and the last flag false, while
            // the static call above passes true.
            AppReflectBridge.setQQWechatWallpaper(activity, wechatBean.title + "", fileName, false);
        }
    }

    /**
     * 购买前台的一些文案显示以及点击事件
     *
     * @param originalPrice
     */
    public void showBuyVipDialog(final double originalPrice, final boolean libPay, final boolean picPay) {
        // A show event is submitted each time the dialog is built, before any price is worked out.
        Analytics.submitEvent(AppGlobals.getContext(), 32970006, R.string.foreground_combined_pay_show_dialog);
        // 是否是超级会员
        boolean isVip = false;
        // 是否登录
        if (AppReflectBridge.hasLogined()) {
            // VIP status is asked only after login, so logged-out users stay non-VIP with a
            // discount factor of 1.0.
            isVip = AppReflectBridge.isVip();
        }
        // 会员折扣
        final double vipDiscount = isVip ? AppReflectBridge.getVipDiscount() : 1.0;

        // The price sums the parts being paid for: originalPrice when libPay is set and the
        // converted bound price when picPay is set. It is then scaled by the discount and rounded
        // to two places. For example, 3.0 plus a converted 2.0 with a 0.8 discount shows 4.0, and
        // with neither flag the shown price is 0.
        double defaultPrice = 0.0;
        if (libPay) {
            defaultPrice += originalPrice;
        }
        if (picPay) {
            defaultPrice += EntryNameCodec.convertPrice((double) wallpaperBean.bindInfo.price);
        }

        // The VIP string is used for VIP users and the plain one for others. The span offsets
        // below depend on which string was picked.
        String payButton = activity.getResources().getString(
                isVip ? R.string.wallpaper_detail_vip_buy_now
                        : R.string.wallpaper_detail_buy_now,
                ActivityLauncher.round(defaultPrice * vipDiscount, 2));
        SpannableString payBtnString = new SpannableString(payButton);
        // 支付按钮文字
        payBtnString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),0 ,(isVip ? 9:4), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The leading label gets black 14sp text and the rest red 16sp. The offsets are fixed
        // character counts, so the styled ranges follow the label only while these string
        // resources keep their current length.
        payBtnString.setSpan(new AbsoluteSizeSpan(14,true), 0, (isVip ? 9:4), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 支付按钮颜色
        payBtnString.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")),(isVip ? 10:5),payBtnString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        payBtnString.setSpan(new AbsoluteSizeSpan(16,true), (isVip ? 9:5), payBtnString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // 购买超级会员文字颜色
        SpannableString jumpSpan = new SpannableString(activity.getResources().getString(R.string.wallpaper_detail_buy_vip));
        jumpSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#fc3a5f")), 0, jumpSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        jumpSpan.setSpan(new AbsoluteSizeSpan(16,true), 0, jumpSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Copies the flags for the anonymous listener below, with the same values as the
        // parameters.
        final boolean finalPicPay = picPay;
        final boolean finalLibPay = libPay;

        // The tip text names the static or the QQ/WeChat wallpaper depending on which bound bean
        // is set. The link opens the VIP purchase screen.
        PayTipDialog dialog = new PayTipDialog(activity,
                activity.getResources().getString(
                        (wallpaperBean.bindInfo.staticBean != null ? R.string.foreground_bind_pic_static_charge_tip
                                : R.string.foreground_bind_pic_qqwechat_charge_tip
                        )),
                jumpSpan,
                activity.getResources().getString(R.string.common_button_cancel),
                payBtnString, true,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.submitEvent(activity, 32970006, R.string.foreground_combined_click_open_super_vip);
                        AppReflectBridge.startVipChargeActivity(activity, 1);
                    }
                });
        // The button listener is attached after show().
        dialog.show();
        dialog.setOnButtonClickListener(new PayTipDialog.OnButtonClickListener() {
            @Override
            public void onPositiveClick(View v) {
                // Buys with the same flags that were used to compute the shown price. Cancelling
                // does nothing and leaves the queue untouched.
                AppReflectBridge.buyForegroundCombined(activity, wallpaperBean, finalLibPay, finalPicPay);
            }

            @Override
            public void onNegativeClick(View v) {

            }
        });

    }

    /**
     * 准备下载队列，依次加入未下载的前台、静态、qq壁纸，静态或qq为null时不加入
     */
    public void prepareDownloadQueue() {
        // Clearing first makes a repeated call rebuild the queue from the files now on disk
        // instead of adding duplicates.
        taskQueue.clear();

        // Entries are added only when their files are missing, and bound entries only when their
        // bean is set. The order of adding is the order of download.
        if (!isForegroundDownloaded(wallpaperBean)) {//前台未下载
            taskQueue.add(new DownloadTask(ResourceTypes.FOREGROUND));
        }

        if (wallpaperBean.bindInfo.staticBean != null && !isStaticDownloaded(wallpaperBean.bindInfo.staticBean)) {
            taskQueue.add(new DownloadTask(ResourceTypes.STATIC_WALLPAPER));
        }

        if (wallpaperBean.bindInfo.qqWechatBean != null && !isQQWechatDownloaded(wallpaperBean.bindInfo.qqWechatBean)) {
            taskQueue.add(new DownloadTask(ResourceTypes.QQ_WECHAT));
        }

        // An empty queue starts nothing: no dialog is shown and nothing is applied here.
        if (!taskQueue.isEmpty()) {
            processNextTask();
        }
    }

    /**
     * 先进先出处理下一个任务，移除已完成的当前任务，队列为空时结束，否则下载队列中首个任务
     */
    private void processNextTask() {
        // The finished task is removed by identity, because DownloadTask keeps Object equality, so
        // the next task moves to the head.
        if (null != currentTask) {
            taskQueue.remove(currentTask);
            currentTask = null;
        }

        // Reached when the last download's callback drains the queue, and after downloads the
        // wallpaper is applied from here.
        if (taskQueue.isEmpty()) { // 下载完成
            onAllDownloadsFinished();
            return;
        }

        // Each call starts exactly one download. The next call comes from that download's
        // onCurrentFinished listener.
        currentTask = taskQueue.get(0);
        if (currentTask.type == ResourceTypes.FOREGROUND) {
            downloadForegroundWallpaper();
        } else if (currentTask.type == ResourceTypes.STATIC_WALLPAPER) {
            downloadStaticWallpaper();
        } else if (currentTask.type == ResourceTypes.QQ_WECHAT) {
            downloadQQWechatWallpaper();
        }

        // The progress text is refreshed after the download starts, which also creates the dialog
        // on first use.
        updateProgress();
    }

    /**
     * 下载静态壁纸，分析数据添加，添加壁纸管理，开始下载，添加到本地
     */
    private void downloadStaticWallpaper() {
        // Copies the bound description onto the static bean before the bean is handed to the
        // download manager.
        WallpaperStaticBean staticBean = wallpaperBean.bindInfo.staticBean;
        staticBean.description = wallpaperBean.bindInfo.description;

        // A start event is reported before downloading, with free or paid taken from the bean. The
        // matching finish event comes from onTaskEnded.
        AnalyticsConstants.reportDownloadEvent(staticBean.title,
                ResourceTypes.STATIC_WALLPAPER,
                String.valueOf(AnalyticsConstants.DOWNLOAD_SOURCE),
                AnalyticsConstants.STEP_START,
                AnalyticsConstants.VALUE_NONE, AnalyticsConstants.VALUE_NONE,
                (staticBean.free ? AnalyticsConstants.VALUE_TRUE : AnalyticsConstants.VALUE_FALSE));

        // The manager is a shared instance holding one listener, so each download replaces the
        // previous task's listener. onCurrentFinished advances the queue.
        WallpaperDownloadManager.getInstance(activity).setListener(new WallpaperDownloadManager.DownloadResultListener() {
            @Override
            public void onCurrentFinished() {
                processNextTask();
            }

            @Override
            public void onVoiceSelected(boolean keep) {
            }

            @Override
            public void onTaskEnded(String args) {
                // The task info is split into title, type and success flag, and only finish events
                // of the static type are reported here. A type that does not parse as a number is
                // caught and logged.
                String[] info = FileNameBuilder.splitTaskInfo(args);
                try {
                    if (null != info) {
                        int type = Integer.parseInt(info[1]);
                        if (ResourceTypes.STATIC_WALLPAPER == type) {
                            // Only a flag of exactly "1" counts as success. Any other value is
                            // reported as failed.
                            boolean isSuccess = "1".equals(info[2]);
                            AnalyticsConstants.reportDownloadEvent(info[0],
                                    ResourceTypes.STATIC_WALLPAPER,
                                    String.valueOf(AnalyticsConstants.DOWNLOAD_SOURCE),
                                    AnalyticsConstants.STEP_FINISH,
                                    AnalyticsConstants.VALUE_NONE,
                                    AnalyticsConstants.VALUE_NONE,
                                    (isSuccess ?
                                            AnalyticsConstants.VALUE_TRUE
                                            : AnalyticsConstants.VALUE_FALSE));
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            }
        });
        // The task id is prepared before the download starts, and the voice option is passed as
        // false.
        WallpaperDownloadManager.getInstance(activity).prepareStaticTaskId(staticBean);
        boolean isNeedVoice = false;
        WallpaperDownloadManager.getInstance(activity).startStaticDownload(staticBean, isNeedVoice);

        try {
            // The wallpaper is recorded under the same plain path that isStaticDownloaded checks.
            // A failure while recording is logged and does not stop the download.
            String fileName = FileNameBuilder.buildFileName(staticBean.title, staticBean.title.hashCode() + "");

            WallpaperItem item = WallpaperItem.createStaticWallpaper(staticBean.title,
                    staticBean.thumbUrl,
                    NativeHelper.getStaticWallpaperDir() + fileName,
                    staticBean.subtitle);
            SubscribeUserStore.getInstance().update(item);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        EventBus.getInstance().sendEvent("event_download_add", (Bundle) null);
    }

    /**
     * 下载qq壁纸，分析数据添加，壁纸管理添加，开始下载，本地添加
     */
    private void downloadQQWechatWallpaper() {
        // Follows the same steps as the static download, with the badge text as the second name
        // part and QQ/WeChat as the event type.
        WallpaperQQWechatBean qqBean = wallpaperBean.bindInfo.qqWechatBean;
        qqBean.description = wallpaperBean.bindInfo.description;

        AnalyticsConstants.reportDownloadEvent(qqBean.title, ResourceTypes.QQ_WECHAT,
                String.valueOf(AnalyticsConstants.DOWNLOAD_SOURCE),
                AnalyticsConstants.STEP_START,
                AnalyticsConstants.VALUE_NONE,
                AnalyticsConstants.VALUE_NONE,
                qqBean.free ? AnalyticsConstants.VALUE_TRUE : AnalyticsConstants.VALUE_FALSE);

        // This listener replaces the one from the previous task, and only QQ/WeChat finish events
        // are reported.
        WallpaperDownloadManager.getInstance(activity).setListener(new WallpaperDownloadManager.DownloadResultListener() {
            @Override
            public void onCurrentFinished() {
                processNextTask();
            }

            @Override
            public void onVoiceSelected(boolean keep) {
            }

            @Override
            public void onTaskEnded(String args) {
                String[] info = FileNameBuilder.splitTaskInfo(args);
                try {
                    if (null != info) {
                        int type = Integer.parseInt(info[1]);
                        if (ResourceTypes.QQ_WECHAT == type) {
                            boolean isSuccess = "1".equals(info[2]);
                            AnalyticsConstants.reportDownloadEvent(info[0],
                                    ResourceTypes.QQ_WECHAT, //qq壁纸
                                    String.valueOf(AnalyticsConstants.DOWNLOAD_SOURCE),
                                    AnalyticsConstants.STEP_FINISH,
                                    AnalyticsConstants.VALUE_NONE,
                                    AnalyticsConstants.VALUE_NONE,
                                    (isSuccess ?
                                            AnalyticsConstants.VALUE_TRUE
                                            : AnalyticsConstants.VALUE_FALSE));
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            }
        });

        // The task id is prepared before start, and voice is passed as false, as in the other
        // downloads.
        WallpaperDownloadManager.getInstance(activity).prepareQQWechatTaskId(qqBean);
        WallpaperDownloadManager.getInstance(activity).startQQWechatDownload(qqBean, false);

        try {
            // The wallpaper is recorded under the plain path, while isQQWechatDownloaded also
            // accepts the zipped form.
            String fileName = FileNameBuilder.buildFileName(qqBean.title, qqBean.badgeText);
            WallpaperItem item = WallpaperItem.createQQWechatWallpaper(qqBean.title,
                    qqBean.badgeText,
                    qqBean.thumbUrl,
                    NativeHelper.getQQWechatWallpaperDir() + fileName,
                    qqBean.subtitle);
            SubscribeUserStore.getInstance().update(item);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        EventBus.getInstance().sendEvent("event_download_add", (Bundle) null);
    }

    /**
     * 下载前台壁纸，分析数据添加，添加壁纸管理，开始下载，添加到本地
     */
    private void downloadForegroundWallpaper() {
        // The foreground download uses the item's own title, resId and free flag instead of a
        // bound bean.
        AnalyticsConstants.reportDownloadEvent(wallpaperBean.title,
                ResourceTypes.FOREGROUND,
                String.valueOf(AnalyticsConstants.DOWNLOAD_SOURCE),
                AnalyticsConstants.STEP_START,
                AnalyticsConstants.VALUE_NONE, AnalyticsConstants.VALUE_NONE,
                (wallpaperBean.free ? AnalyticsConstants.VALUE_TRUE : AnalyticsConstants.VALUE_FALSE));

        // This listener replaces whatever a previous task installed, and only foreground finish
        // events are reported.
        WallpaperDownloadManager.getInstance(activity).setListener(new WallpaperDownloadManager.DownloadResultListener() {
            @Override
            public void onCurrentFinished() {
                processNextTask();
            }

            @Override
            public void onVoiceSelected(boolean keep) {

            }

            @Override
            public void onTaskEnded(String args) {
                String[] info = FileNameBuilder.splitTaskInfo(args);
                try {
                    if (null != info) {
                        int type = Integer.parseInt(info[1]);
                        if (ResourceTypes.FOREGROUND == type) {
                            boolean isSuccess = "1".equals(info[2]);
                            AnalyticsConstants.reportDownloadEvent(info[0],
                                    ResourceTypes.FOREGROUND,
                                    String.valueOf(AnalyticsConstants.DOWNLOAD_SOURCE),
                                    AnalyticsConstants.STEP_FINISH,
                                    AnalyticsConstants.VALUE_NONE,
                                    AnalyticsConstants.VALUE_NONE,
                                    (isSuccess ?
                                            AnalyticsConstants.VALUE_TRUE
                                            : AnalyticsConstants.VALUE_FALSE));
                        }

                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
            }
        });

        // The task id is prepared before start, and voice is off.
        WallpaperDownloadManager.getInstance(activity).prepareForegroundTaskId(wallpaperBean);
        boolean isNeedVoice = false;
        WallpaperDownloadManager.getInstance(activity).startForegroundDownload(wallpaperBean, isNeedVoice);

        try {
            // The wallpaper is recorded under the plain foreground path, while
            // isForegroundDownloaded also accepts the .zip form.
            String fileName = FileNameBuilder.buildFileName(wallpaperBean.title, wallpaperBean.resId);

            WallpaperItem item = WallpaperItem.createForegroundWallpaper(wallpaperBean.title,
                    wallpaperBean.resId,
                    wallpaperBean.thumbUrl,
                    NativeHelper.getForegroundWallpaperDir() + fileName,
                    wallpaperBean.subtitle);
            SubscribeUserStore.getInstance().update(item);
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }

        EventBus.getInstance().sendEvent("event_download_add", (Bundle) null);
    }

    /**
     * 下载完成，隐藏对话框，清空currentTask，应用下载
     */
    private void onAllDownloadsFinished() {
        // Dismisses the dialog that updateProgress created when the last task started, clears the
        // task and applies the bound wallpaper.
        progressDialog.dismiss();
        currentTask = null;
        applyDownloadedWallpaper();
    }

    /**
     * 壁纸下载进度，文案显示
     */
    private void updateProgress() {
        // Progress counts against a fixed total of 2. A queue holding 2 tasks shows 0/2, and one
        // holding 1 task shows 1/2.
        int currentProgress = 2 - taskQueue.size();
        String progeress = String.format("%s(%d/%d)",
                AppGlobals.getAppContext().getString(R.string.download_resource_start),
                currentProgress,
                2);
        // The dialog is created once, and show is called again with the new text on every step.
        if (null == progressDialog) {
            progressDialog = new LoadingDialogHolder(activity);
        }
        progressDialog.show(progeress);
    }

    /**
     * 下载任务，内部类
     */
    class DownloadTask {
        public int type; // ResourceTypes 中的资源类型

        /**
         * A task carries only its type, so two tasks of the same type are still distinct objects
         * for remove().
         */
        DownloadTask(int type) {
            this.type = type;
        }
    }
}

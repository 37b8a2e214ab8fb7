/*
 * Static entry points that let other modules reach app features without depending on their classes
 * directly. These cover starting screens, reading login and account state, copying share links,
 * driving reward ads, controlling the lock screen service, running payments, reading VIP and
 * gold-coin settings, and showing banner ads. Nearly every method forwards its arguments to a
 * singleton, helper or activity launcher, so any state lives in those objects and not here.
 * Payment results come back to the caller as Handler messages built by MessageCallback. The video
 * and foreground purchase helpers each expose init, resume, stop and destroy calls that callers
 * match to their own lifecycle.
 */
package com.dalneno.videopaper.reflect;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.screenlock.LockAPI;
import com.baidu.screenlock.core.lock.lockcore.manager.LockManager;
import com.vellano.account.login.LoginManager;
import com.vellano.account.pay.PaymentLauncher;
import com.vellano.account.pay.bean.AccountInfo;
import com.dalneno.adsdk.RewardVideoHelper;
import com.dalneno.corelib.ad.OnAdRewardAndDismissListener;
import com.dalneno.corelib.analytics.EventRecorder;
import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.provider.SettingsProvider;
import com.dalneno.sdk.lock.LockSdk;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.MyPlayListActivity;
import com.dalneno.videopaper.activity.ShareActivity;
import com.dalneno.videopaper.activity.StaticWallPaperActivity;
import com.dalneno.videopaper.activity.TopicListActivity;
import com.dalneno.videopaper.activity.WelcomActivity;
import com.dalneno.videopaper.activity.effects.EffectInfo;
import com.dalneno.videopaper.activity.vip.VipChargeActivity;
import com.dalneno.videopaper.adapter.BaseAdAdapter;
import com.dalneno.videopaper.audio.AudioBean;
import com.dalneno.videopaper.audio.AudioManager2;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.goldcoin.GoldCoinConfig;
import com.dalneno.videopaper.goldcoin.GoldCoinTasks;
import com.dalneno.videopaper.invite.InviteFriendsActivity;
import com.dalneno.videopaper.maker.beautify.VideoPlayerActivity;
import com.dalneno.videopaper.maker.template.adapter.TemplateBean;
import com.dalneno.videopaper.maker.videolib.RecordHistoryManager;
import com.dalneno.videopaper.maker.videolib.RecordParam;
import com.dalneno.videopaper.music.MusicCollectionActivity;
import com.dalneno.videopaper.payment.ForegroundPaymentHelper;
import com.dalneno.videopaper.payment.VideoPaymentHelper;
import com.dalneno.videopaper.personalcenter.FollowerListActivity;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.personalcenter.ReportActivity;
import com.dalneno.videopaper.util.DateFormatter;
import com.dalneno.videopaper.util.ShareUtils;
import com.dalneno.videopaper.wallpaper.GeneralRecommendListActivity;
import com.dalneno.videopaper.wallpaper.CommodityEnterRouter;
import com.dalneno.videopaper.wallpaper.combined.FPPreviewLoadDataActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.WallpaperLauncher;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperCommonListActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.video.VideoWallpaperCommonListActivity;
import com.dalneno.foregroundpaper.ForegroundPaperFacade;

import nordaria.api3.ServerApi;
import nordaria.ads.RewardAdManager;
import nordaria.payment.PaymentCore;
import nordaria.common.ActivityLauncher;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.event.EventBus;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.lifecycle.ActivityStack;
import nordaria.log.ErrorLogger;
import nordaria.stats.StatsTracker;
import nordaria.stats.TimeGateKeys;
import nordaria.resource.ResourceInfo;
import nordaria.session.LoginHelper;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own, so every call reads or changes state only through the classes it
 * forwards to.
 */
public class AppReflect {
    /**
     * Returns whatever BaseAdAdapter has cached; nothing is computed or fetched here.
     */
    public static String getUserIds() {
        return BaseAdAdapter.getCachedResult();
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start MainActivity from a non-Activity context such as a
     * service or the application, which Android otherwise rejects.
     */
    public static void startMain(Context context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.launch(context, mainIntent);
    }

    /**
     * Opens the personal center for userId through the same PersonalCenterMainActivity.launch call
     * as the two-argument overload.
     */
    public static void startUserDetail(Context context, long userId, boolean isSelf) {
        PersonalCenterMainActivity.launch(context, userId);
    }

    public static boolean isUGC() {
        return false;
    }

    public static void startFollowerList(Context context) {
        Intent intent = new Intent(context, FollowerListActivity.class);
        intent.putExtra("open_type", 1);
        ActivityLauncher.launch(context, intent);
    }

    public static void startUserDetail(Context context, long userId) {
        PersonalCenterMainActivity.launch(context, userId);
    }

    /**
     * Takes no Context and builds the intent on the global application context, which is why the
     * new-task flag is added before launching.
     */
    public static void startTopic(String tagName, String tagId) {
        Intent intent = new Intent(AppGlobals.getContext(), TopicListActivity.class);
        intent.putExtra("extra_tag_name", tagName);
        intent.putExtra("extra_tag_id", tagId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.launch(AppGlobals.getContext(), intent);
    }

    /**
     * Passes a fixed report type of 16; callers that need another type use the three-argument
     * overload.
     */
    public static void startReportActivity(Context context, long userId) {
        ReportActivity.start(context, userId, 16);
    }

    public static void startReportActivity(Context context, long userId, int type) {
        ReportActivity.start(context, userId, type);
    }

    /**
     * hasLogined asks LoginManager whether user info is held, while getSessionId returns its
     * account id string.
     */
    public static boolean hasLogined() {
        return LoginManager.getInstance().hasUserInfo();
    }

    public static String getSessionId() {
        return LoginManager.getInstance().getAccountId();
    }

    public static void gotoLogin(final Context context) {
        LoginHelper.loginWithListener(context, new LoginHelper.LoginListener(context) {
            @Override
            public void onLoginResult(int loginId, int loginResult) {
                switch (loginId) {
                    default:
                        return;
                }
            }
        });
    }


    public static long getUserId(Context context) {
        return LoginManager.getInstance().getLocalUid(context);
    }

    /**
     * Returns the version field of the logged-in user's ResourceInfo, or an empty string when no
     * user info is loaded.
     */
    public static String getLoginUserFaceIcon() {
        ResourceInfo info = LoginManager.getInstance().getUserInfo();
        return info != null ? info.version : "";
    }

    public static String getLoginUserNickName() {
        ResourceInfo info = LoginManager.getInstance().getUserInfo();
        return info != null ? info.name : "";
    }

    /**
     * Falls back to 1 when no user info is loaded, so callers always get a number.
     */
    public static int getLoginUserSex() {
        ResourceInfo info = LoginManager.getInstance().getUserInfo();
        return info != null ? info.type : 1;
    }

    /**
     * True exactly when LoginManager holds a user info object, the same condition that picks real
     * values over defaults in the three getters above.
     */
    public static boolean isAvailableLoginUser() {
        return LoginManager.getInstance().getUserInfo() != null;
    }

    public static void autoLoginOnBackGround(Context context) {
        LoginHelper.tryAutoLogin(context);
    }

    /**
     * Starts login with a null listener, so the caller gets no result callback; compare gotoLogin,
     * which supplies one.
     */
    public static void dalnenoLogin(Context context) {
        LoginHelper.loginWithListener(context, null);
    }

    /**
     * syncMode is passed unchanged to EventBus, which decides whether subscribers run before
     * publish returns.
     */
    public static void publishEvent(String eventName, Bundle args, boolean syncMode) {
        EventBus.getInstance().publish(eventName, args, syncMode);
    }

    public static boolean startShareActivity(Context context, int shareType, int shareUrlType,
                                             String content, String imageUrl, String resourceUrl, String shareId) {
        return ShareActivity.startShare(context, shareType, shareUrlType, content, imageUrl,
                resourceUrl, shareId);
    }

    /**
     * Builds the link as base URL + shareId + package suffix. shareUrlType 1 picks the topic page
     * base and any other value the resource base. For example, type 1 with shareId "88" yields
     * topicPageUrl + "88" + buildPkgFromParam(0).
     */
    public static void shareCopyAction(Context context, int shareUrlType, String shareId) {
        try {
            String copyStr = ShareUtils.shareResUrl + shareId + ShareUtils.buildPkgFromParam(0);
            if (shareUrlType == 1) {
                copyStr = ShareUtils.topicPageUrl + shareId + ShareUtils.buildPkgFromParam(0);
            }
            // Uses the application context's clipboard, so a short-lived Activity passed in is not
            // tied to the clipboard call.
            ClipboardManager cmb = (ClipboardManager)
                    context.getApplicationContext().
                            getSystemService(Context.CLIPBOARD_SERVICE);
            // The text is trimmed before copying. If anything in the try block throws, the
            // Throwable is only logged and the success toast is skipped.
            cmb.setText(copyStr.trim());
            ToastUtil2.showText(AppGlobals.getContext().getString(R.string.detail_copy_successful), Toast.LENGTH_SHORT);
        } catch (Throwable t) {
            ErrorLogger.log(t);
        }
    }

    public static void statUserOperation(String id) {
        EventRecorder.record(id);
    }

    /**
     * The attach and detach calls pair up around an Activity's use of RewardAdManager; detach
     * takes no argument, so it clears whichever activity is attached.
     */
    public static void attachedRewardAdToActivity(Activity activity) {
        RewardAdManager.getInstance().attachActivity(activity);
    }

    public static void detachRewardAdToActivity() {
        RewardAdManager.getInstance().detachActivity();
    }


    /**
     * The handler registered here is cleared by removeRewardHandler.
     */
    public static void updateRewardHandler(Handler handler) {
        RewardAdManager.getInstance().setHandler(handler);
    }

    public static void removeRewardHandler() {
        RewardAdManager.getInstance().clearHandler();
    }

    /**
     * Callers can check isRewardAdReady before showRewardAd; showRewardAd itself does no readiness
     * check here.
     */
    public static boolean isRewardAdReady() {
        return RewardAdManager.getInstance().isAdReady();
    }

    public static void showRewardAd() {
        RewardAdManager.getInstance().showAd();
    }


    /**
     * Reads a static flag kept by WelcomActivity, so the result reflects that class's own field at
     * the moment of the call.
     */
    public static boolean isAppExist() {
        return WelcomActivity.appExist;
    }

    /**
     * Delegates with isStatUseLock set to true, so this overload always marks the lock as enabled.
     */
    public static void startLockService(Context context, String deafaultBg) {
        startLockService(context, true, deafaultBg);
    }

    /**
     * Order matters: the enabled flag is set first, the one-time config sync runs next, then the
     * custom background is applied, and only then is the service started.
     */
    public static void startLockService(Context context, boolean isStatUseLock, String deafaultBg) {

        if (isStatUseLock) {
            SettingsProvider.setLockEnabled(context, true);
        }
        // The TimeGateKeys mark makes initLockConfig run once; later calls skip it, so stored lock
        // settings are not re-applied on every start.
        if (!StatsTracker.isMarked(TimeGateKeys.LOCK_SERVICE_FIRST_START)) {

            // 仅首次启动时同步锁屏设置
            SettingsProvider.initLockConfig(context, SettingsStore.getInstance(context).getLockConfig());
            StatsTracker.mark(TimeGateKeys.LOCK_SERVICE_FIRST_START);
        }
        // deafaultBg is handed to LockAPI under the fixed key "VideoBackground".
        LockAPI.applyCustomBackground(context, "VideoBackground", deafaultBg);

        LockAPI.startLockService(context);
    }

    /**
     * Shows the lock view and then records the lock as enabled, which stopLock reverses by
     * stopping the service and clearing the same setting.
     */
    public static void showLock(Context context) {
        LockAPI.showLockView(context);
        SettingsProvider.setLockEnabled(context, true);
    }

    public static void stopLock(Context context) {
        stopLockService(context);
        SettingsProvider.setLockEnabled(context, false);
    }

    /**
     * Stops only the service and leaves the enabled setting untouched, unlike stopLock.
     */
    public static void stopLockService(Context context) {
        LockAPI.stopLockService(context);
    }

    /**
     * These three lock queries and calls all switch to the application context before reaching
     * LockSdk or SettingsProvider.
     */
    public static void startLockIncase(Context context) {
        LockSdk.startIfNeeded(context.getApplicationContext());
    }

    public static boolean isLockServerEnable(Context context) {
        return LockSdk.isServerEnabled(context.getApplicationContext());
    }

    public static boolean isLockEnabled(Context context) {
        return SettingsProvider.isLockEnabled(context.getApplicationContext());
    }

    /**
     * A fixed broadcast action string returned as is.
     */
    public static String getLockMiniBroadcast() {
        return "com.dalneno.91lock.USER_PRESENT";
    }

    public static boolean isAndroidSystemPwd(Context context) {
        return LockManager.hasSystemPassword(context);
    }

    /**
     * Returns the four coin fields of the account as a JSON string, or null when PaymentLauncher
     * has no account info. A JSONException is only logged, and whatever fields were added before
     * it are still returned.
     */
    public static String getCoinBalance(Context context) {
        AccountInfo info = PaymentLauncher.getInstance().getAccountInfo(context);
        String balance = null;
        if (info != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("coinUnit", info.coinUnit);
                json.put("coinName", info.coinName);
                json.put("coinBalance", info.coinBalance);
                json.put("coinRatio", info.coinRatio);
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
            balance = json.toString();
        }
        return balance;
    }

    /**
     * The result reaches handler as a message with what 1000 and the result code in arg1; the
     * payment starts on the application context.
     */
    public static void payByBalance(Context context, long resId, int type, String resUrl,
                                    boolean noCropScreen, int priceGear, float coinRatio, Handler handler) {
        PaymentLauncher.getInstance().startRecharge(context.getApplicationContext(), resId, type, resUrl, noCropScreen,
                priceGear, coinRatio, new MessageCallback(handler, 1000));
    }

    /**
     * Unlike payByBalance, this passes the caller's context unchanged, and its result message uses
     * what 2000.
     */
    public static void recharge(Context context, Handler handler) {
        PaymentLauncher.getInstance().startPaymentAction(context, new MessageCallback(handler, 2000));
    }

    /**
     * Sets up the video purchase helper; the resume, stop and destroy forwards below act on the
     * tasks it holds.
     */
    public static void buyVideoInit(Context context) {
        VideoPaymentHelper.getInstance().initPayTask(context);
    }

    /**
     * The buy, login-then-buy and query calls all take the same data and operateType and differ
     * only in which VideoPaymentHelper method they reach.
     */
    public static void buyVideo(Context context, MediaItem data, int operateType) {
        VideoPaymentHelper.getInstance().buyVideo(context, data, operateType);
    }

    public static void loginAndQueryVideoBought(Context context, MediaItem data, int operateType) {
        VideoPaymentHelper.getInstance().buyVideoAfterLogin(context, data, operateType);
    }

    public static void queryVideoBought(Context context, MediaItem data, int operateType) {
        VideoPaymentHelper.getInstance().queryVideoPurchase(context, data, operateType);
    }

    /**
     * These three lifecycle forwards map to resumeTasks, pauseTasks and cancelTasks on the shared
     * VideoPaymentHelper instance.
     */
    public static void buyVideoOnResume() {
        VideoPaymentHelper.getInstance().resumeTasks();
    }

    public static void buyVideoOnDestroy() {
        VideoPaymentHelper.getInstance().cancelTasks();
    }

    public static void buyVideoOnStop() {
        VideoPaymentHelper.getInstance().pauseTasks();
    }


    /**
     * Same pattern as the video helper, but for foreground wallpapers through
     * ForegroundPaymentHelper.
     */
    public static void buyForegroundInit(Context context) {
        ForegroundPaymentHelper.getInstance().initPayTask(context);
    }

    public static void buyForeground(Context context, MediaItem data, int operateType) {
        ForegroundPaymentHelper.getInstance().buyForegroundWallpaper(context, data, operateType);
    }

    public static void loginAndQueryForegroundBought(Context context, MediaItem data, int operateType) {
        ForegroundPaymentHelper.getInstance().buyForegroundAfterLogin(context, data, operateType);
    }

    public static void queryForegroundBought(Context context, MediaItem data, int operateType) {
        ForegroundPaymentHelper.getInstance().queryForegroundPurchase(context, data, operateType);
    }

    /**
     * start and payAll are passed unchanged to buyCombined.
     */
    public static void buyForegroundCombined(Context context, MediaItem data, boolean start, boolean payAll) {
        ForegroundPaymentHelper.getInstance().buyCombined(context, data, start, payAll);
    }

    public static void loginAndQueryForegroundCombinedBought(Context context, MediaItem data) {
        ForegroundPaymentHelper.getInstance().buyCombinedAfterLogin(context, data);
    }

    /**
     * Forwards to queryForegroundAfterLogin on the foreground helper.
     */
    public static void queryForegroundCombinedBought(Context context, MediaItem data) {
        ForegroundPaymentHelper.getInstance().queryForegroundAfterLogin(context, data);
    }

    /**
     * Lifecycle forwards for the foreground helper, matching the video helper's resume, stop and
     * destroy calls.
     */
    public static void buyForegroundOnResume() {
        ForegroundPaymentHelper.getInstance().resumeTasks();
    }

    public static void buyForegroundOnDestroy() {
        ForegroundPaymentHelper.getInstance().cancelTasks();
    }

    public static void buyForegroundOnStop() {
        ForegroundPaymentHelper.getInstance().pauseTasks();
    }

    /**
     * Turns a PaymentCore result into a Handler message. The handler is held weakly, so a pending
     * payment does not keep the handler or its owner alive, and a result that arrives after
     * collection is dropped.
     */
    private static class MessageCallback implements PaymentCore.PaymentCallback {
        /**
         * Message code chosen by the creator: 1000 for payByBalance, 2000 for recharge.
         */
        int what = 0;
        WeakReference<Handler> handlerRef;

        public MessageCallback(Handler handler, int what) {
            handlerRef = new WeakReference<Handler>(handler);
            this.what = what;
        }

        @Override
        public void onPaymentResult(int i, String s) {
            // Only what and the integer result in arg1 are set on the message; the string argument
            // is not put into it.
            Message msg = new Message();
            msg.what = what;
            msg.arg1 = i;
            if (handlerRef != null) {
                Handler handler = handlerRef.get();
                // Null once the handler has been garbage collected, in which case nothing is sent.
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Maps a server effect type to the local one through EffectInfo.mapEffectType.
     */
    public static int effectInfoConvertServerType2Local(int type) {
        return EffectInfo.mapEffectType(type);
    }

    /**
     * The four VIP queries read AppPreferences and do not contact any server.
     */
    public static boolean isVip() {
        return AppPreferences.getInstance().isVip();
    }

    public static boolean isSuperVip() {
        return AppPreferences.getInstance().isSuperVip();
    }

    public static boolean isVipLogined() {
        return AppPreferences.getInstance().hasVipAccess();
    }

    public static double getVipDiscount() {
        return AppPreferences.getInstance().getVipDiscount();
    }

    /**
     * Opens the detail screen with fixed arguments false and 0.
     */
    public static void startVideoDetailVerticalActivity(Context context, long resId) {
        VideoDetailLauncher.open(context, resId, false, 0);
    }

    /**
     * The video, static and third list launchers all set the same three extras: title, page type 7
     * and the resource id. They launch through the global context rather than the one passed in.
     */
    public static void startVideoList(Context context, String resId, String title) {
        Intent intent = new Intent();
        intent.setClass(context, VideoWallpaperCommonListActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_page_type", 7);
        intent.putExtra("extra_res_id", resId);
        ActivityLauncher.launch(AppGlobals.getContext(), intent);
    }

    /**
     * The detail screen receives resId and pageIndex 1 and is launched through the global context.
     */
    public static void startStaticWallpaperDetailActivity(Context context, String resId) {
        Intent detailIntent = new Intent(context, StaticWallpaperMultiDetailActivity.class);
        detailIntent.putExtra("resId", resId);
        detailIntent.putExtra("pageIndex", 1);
        ActivityLauncher.launch(AppGlobals.getContext(), detailIntent);
    }

    public static void startStaticWallpaperList(Context context, String resId, String title) {
        Intent intent = new Intent();
        intent.setClass(context, StaticWallpaperCommonListActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_page_type", 7);
        intent.putExtra("extra_res_id", resId);
        ActivityLauncher.launch(AppGlobals.getContext(), intent);
    }

    /**
     * Unlike the static-wallpaper detail launcher, this one launches with the caller's context.
     */
    public static void startQQWechatWallpaperDetailActivity(Context context, String resId) {
        Intent detailIntent = new Intent(context, QQWechatWallpaperMultiDetailActivity.class);
        detailIntent.putExtra("resId", resId);
        detailIntent.putExtra("pageIndex", 1);
        ActivityLauncher.launch(context, detailIntent);
    }

    public static void startQQWechatWallpaperList(Context context, String resId, String title) {
        Intent intent = new Intent();
        intent.setClass(context, QQWechatWallpaperCommonListActivity.class);
        intent.putExtra("extra_title", title);
        intent.putExtra("extra_page_type", 7);
        intent.putExtra("extra_res_id", resId);
        ActivityLauncher.launch(AppGlobals.getContext(), intent);
    }

    /**
     * context must be an Activity or the cast throws ClassCastException. title + "" turns a null
     * title into the string "null".
     */
    public static void startComposeDetailActivity(Context context, String title) {
        FPPreviewLoadDataActivity.open((Activity) context, title + "");
    }

    public static void startMultiResourceRecommend(Context context, int type, long resourceId,
                                                   String title, String cast,
                                                   String queryResourceUrl) {
        GeneralRecommendListActivity.start(context, type, resourceId, title,
                cast, queryResourceUrl);
    }

    public static void showForegroundPaper(Activity activity, String srcPath, String destName, int theme) {
        ForegroundPaperFacade.applyPaper(activity, srcPath, destName, theme);
    }

    /**
     * Returns 0 when AudioManager2 has no entry for audioId.
     */
    public static int getAudioDuration(int audioId) {
        AudioBean audio = AudioManager2.getInstance().queryAudio(audioId);
        return audio != null ? audio.duration : 0;
    }

    public static void startMusicCollectionActivity(String resId) {
        MusicCollectionActivity.open(AppGlobals.getContext(), resId);
    }

    public static void startVideoPlayerActivity(Context context, String uuid, String musicUrl, String srcPath) {
        VideoPlayerActivity.launch(context, uuid, musicUrl, srcPath);
    }

    public static void startVideoPlayerActivity(Context context, String srcPath, String fillter,
                                                String musicUrl, int screenWidth, String shapeType, int threadCount,
                                                int m4vMarkResourceId, RecordParam param, boolean isfromDiy) {
        VideoPlayerActivity.launchFromRecord(context, srcPath, fillter, musicUrl, screenWidth, shapeType, threadCount,
                m4vMarkResourceId, param, isfromDiy);
    }

    public static void startIntentForTempId(Context context, String templateId, String selectedSegMark, String musicUrl,
                                            String srcPath, int screenWidth) {
        VideoPlayerActivity.launchForTemplate(context, templateId, selectedSegMark, musicUrl, srcPath, screenWidth);
    }

    public static void startIntentForTempId(Context context, String fillter, String presetCategoryId, String musicUrl,
                                            int screenWidth, String shapeType, int threadCount,
                                            int m4vMarkResourceId, String WSFilShowType, int showHighVersionTag) {
        VideoPlayerActivity.launchWithMusic(context, fillter, presetCategoryId, musicUrl, screenWidth, shapeType, threadCount,
                m4vMarkResourceId, WSFilShowType, showHighVersionTag);
    }

    /**
     * Reads and replaces the record history data held by VideoPlayerActivity; the setter returns
     * what that class returns.
     */
    public static RecordHistoryManager.HistoryData getRecordHistoryData() {
        return VideoPlayerActivity.getCurrentPlayer();
    }

    public static RecordHistoryManager.HistoryData setRecordHistoryData(RecordHistoryManager.HistoryData recordHistoryData) {
        return VideoPlayerActivity.setCurrentPlayer(recordHistoryData);
    }

    public static void handleHiAnalytics(TemplateBean data) {
        VideoPlayerActivity.reportTemplateUsed(data);
    }

    public static void startVipChargeActivity(Context context, int payGear) {
        VipChargeActivity.startVipChargeAtTab(context, payGear);
    }

    public static void showCommodity(Context context, int eventType, long resourceId, CommodityEnterBean enterBean) {
        CommodityEnterRouter.route(context, eventType, resourceId, enterBean);
    }

    public static void setStaticWallaper(Context context, String imagePath, boolean shouldUseMainActivity) {
        StaticWallPaperActivity.setStaticWallpaper(context, imagePath, shouldUseMainActivity);
    }

    /**
     * Passes null as the second argument to WallpaperLauncher.open.
     */
    public static void setQQWechatWallpaper(Activity activity, String imagePath, String resourceId, boolean shouldUseMainActivity) {
        WallpaperLauncher.open(activity, null, imagePath, resourceId, shouldUseMainActivity);
    }

    public static void startInviteFriendsActivity(Context context) {
        InviteFriendsActivity.start(context);
    }

    /**
     * The three ad ids are fixed strings returned as is.
     */
    public static String getAdIdSetDesktopSuccess() {
        return "101590";
    }

    public static String getAdIdSetTransparentSuccess() {
        return "101592";
    }

    public static String getAdIdSetForegroundSuccess() {
        return "101748";
    }

    /**
     * The two overloads differ only in whether an invite code is passed on to GoldCoinTasks.
     */
    public static void completeDailyTask(Activity activity, String taskGuid) {
        GoldCoinTasks.showInviteReward(activity, taskGuid);
    }

    public static void completeDailyTask(Activity activity, String taskGuid, String inviteCode) {
        GoldCoinTasks.showInviteRewardWithCode(activity, taskGuid, inviteCode);
    }

    /**
     * The four task guids are fixed strings returned as is.
     */
    public static String getGoldCoinTaskGuidSetDesktop() {
        return "20000006";
    }

    public static String getGoldCoinTaskGuidSetTransparent() {
        return "20000007";
    }

    public static String getGoldCoinTaskGuidSetForeground() {
        return "20000014";
    }

    public static String getGoldCoinTaskGuidFollowFriends() {
        return "20000009";
    }

    /**
     * 启动剪辑的播放列表
     *
     * @param uuid 播放列表名
     */
    public static void startPlaylist(String uuid) {
        MyPlayListActivity.launch(uuid);
    }

    /**
     * Loads a reward video for placeId on the given activity through RewardVideoHelper.
     */
    public static void showRewardVideo(Activity activity, String placeId) {
        RewardVideoHelper.loadRewardVideo(activity, placeId);
    }

    public static void setOnAdRewardAndDismissListener(OnAdRewardAndDismissListener listener) {
        // The method reference is evaluated here, so a null listener throws NullPointerException
        // at once rather than when the reward fires.
        RewardVideoHelper.setRewardListener(listener::onAdRewardAndDismiss);
    }

    public static boolean isGoldCoinToggleEnable(String toggleKey) {
        // Checks any toggle key, such as those returned by the getters below, through
        // GoldCoinConfig.
        return GoldCoinConfig.isToggleOn(toggleKey);
    }

    /**
     * 费用壁纸解锁开关名。
     */
    public static String getFeeWallpaperCoinExchangeToggleKey() {
        return "toggle_fee_wallpaper_coin_exchange";
    }

    /**
     * 费用模板解锁开关名。
     */
    public static String getTemplateCoinUnlockToggleKey() {
        return "toggle_template_coin_unlock";
    }

    /**
     * 费用特效解锁开关名。
     */
    public static String getEffectCoinUnlockToggleKey() {
        return "toggle_effect_coin_unlock";
    }

    /**
     * 费用昵称特效解锁开关名。
     */
    public static String getNicknameEffectCoinUnlockToggleKey() {
        return "toggle_nickname_effect_coin_unlock";
    }

    /**
     * 费用艺术卡解锁开关名。
     */
    public static String getTileCoinUnlockToggleKey() {
        return "toggle_tile_coin_unlock";
    }

    /**
     * 费用UGC去水印开关名。
     */
    public static String getUgcCoinHideWatermaskToggleKey() {
        return "toggle_ugc_coin_hide_watermask";
    }

    /**
     * 费用DIY去水印开关名。
     */
    public static String getDiyCoinHideWatermaskToggleKey() {
        return "toggle_diy_coin_hide_watermask";
    }

    /**
     * 显示资源的金币价格。
     */
    public static String getShowCoinPriceToggleKey() {
        return "toggle_coin_show_coin_price";
    }

    /**
     * 显示宝箱入口。
     */
    public static String getShowTreasureBoxIconToggleKey() {
        return "toggle_coin_show_show_treasure_box_icon";
    }

    /**
     * 显示定时激励视频入口。
     */
    public static String getShowTimedRewardVideoIconToggleKey() {
        return "toggle_coin_show_timed_reward_video_icon";
    }

    /**
     * 获取当前展示的Activity。
     */
    public static Activity getCurActivity() {
        // May return null if ActivityStack tracks no current activity.
        return ActivityStack.getCurrentActivity();
    }

    /**
     * 获取金币清零记录，记录不为空时将进行相应的提示。
     */
    public static void fetchGoldCoinClearedInfo() {
        // 若关闭金币清零提示，则跳过
        if (!GoldCoinConfig.isToggleOn("toggle_coin_clear_tip_dialog")) {
            return;
        }

        // The shown flag is read per local user id, so a user who has seen the tip skips the rest,
        // while another user on the same device is checked separately.
        if (!AppPreferences.getInstance().isGoldCoinClearTipDialogShowed(
                LoginManager.getInstance().getLocalUid(AppGlobals.getContext()))) {
            long lastFetchTime = AppPreferences.getInstance().getLastFetchGoldCoinClearedTime();
            // When nothing has been fetched yet, lastFetchTime is 0 and this default date is
            // compared instead of a stored one.
            String lastFetchDate = "1970-10-10"; // 初次不限制是否第二天
            if (lastFetchTime > 0) {
                lastFetchDate = DateFormatter.formatDate(lastFetchTime);
            }
            long curTime = System.currentTimeMillis();
            String curDate = DateFormatter.formatDate(curTime);
            // The dates are compared as strings, so ordering holds only when DateFormatter gives a
            // fixed-width year-first form like the default. This check limits server fetches to
            // one per calendar day.
            if (curDate.compareTo(lastFetchDate) > 0) { // 若当前日期晚于上次获取日期，则获取服务端数据
                // 更新上次获取时间，用于判断是否已经超过1天一次获取
                AppPreferences.getInstance().setLastFetchGoldCoinClearedTime(curTime);

                // The server call runs on TaskExecutor's thread; only the UI event is sent back to
                // the main thread.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        int eventId = ServerApi.getEventId();
                        // A positive event id triggers the tip; zero or negative ends the task
                        // silently.
                        if (eventId > 0) {
                            // Checked on the worker thread; if no activity is present, the tip is
                            // not posted and, since the fetch time is already saved, not retried
                            // that day.
                            if (AppGlobals.getActivity() != null) {
                                AppGlobals.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Posts the event with a null Bundle; subscribers to this
                                        // event name show the dialog.
                                        EventBus.getInstance().post("event_show_gold_coin_cleared_tip_dialog", (Bundle) null);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns a new NativeAdBannerView on each call, so callers hold and reuse the view
     * themselves.
     */
    public static android.view.View getBannerAdView(Context context) {
        return new com.dalneno.videopaper.widget.NativeAdBannerView(context);
    }

    /**
     * adView must be a NativeAdBannerView, such as one from getBannerAdView, or the cast throws
     * ClassCastException.
     */
    public static void bindBannerAd(android.view.View adView, int position, boolean showOpenVipDialog) {
        ((com.dalneno.videopaper.widget.NativeAdBannerView) adView).loadAd(position, showOpenVipDialog);
    }
}

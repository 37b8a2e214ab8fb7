/*
 * Forwards calls from this library into an app-side class named by APP_REFLECT_CLASS, reaching it
 * only through ReflectHelper with class and method names as strings. Each public static method
 * passes its arguments to ReflectHelper.onClass(...).call or callNoArgs and casts what get()
 * returns. If that fails, the method logs the failure through ErrorLogger and returns a fixed
 * fallback instead of throwing. No state is kept beyond the constant, and every call goes through
 * onClass again. The ad-view helpers call into a passed-in View through onObject, and the closing
 * methods are aliases onto the reward-ad and ad-id wrappers.
 */
package nordaria.reflect;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dalneno.corelib.ad.OnAdRewardAndDismissListener;
import com.dalneno.corelib.bean.CoinInfoBean;
import com.dalneno.corelib.bean.CommodityEnterBean;
import com.dalneno.corelib.bean.MediaItem;
import nordaria.log.ErrorLogger;

public class AppReflectBridge {
    /**
     * Every wrapper except createNativeAdBannerView passes this constant to onClass, so the target
     * class is fixed here; the argument given to init does not change which class the other
     * methods use.
     */
    public static final String APP_REFLECT_CLASS = "com.dalneno.videopaper.reflect.AppReflect";

    /**
     * Loads the bridge target once, so a missing class shows in the log when a screen starts. An
     * empty name stands for APP_REFLECT_CLASS.
     */
    public static void init(String className) {
        try {
            // The handle that onClass returns is dropped, so this call is only a check, and a
            // non-default className affects only this one check.
            ReflectHelper.onClass(className == null || className.length() == 0 ? APP_REFLECT_CLASS : className);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static String getUserIds() {
        String result;
        try {
            // A null return stays null through the String cast; any other non-String return throws
            // ClassCastException and ends in the catch, which yields an empty string.
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getUserIds").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }


    public static boolean isApplyingLiveWallpaper() {
        boolean result;
        try {
            // The string must match the target's method name exactly, and here it differs from
            // this wrapper's name. The boolean cast unboxes, so a null return throws
            // NullPointerException and the method returns false.
            result = (boolean) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getisApplyingLiveWallpaper").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = false;
        }
        return result;
    }

    public static boolean isLiveWallpaperRunning(Context context) {
        boolean result;
        try {
            result = (boolean) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getisLiveWallpaperRunning").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = false;
        }
        return result;
    }

    public static void setApplyingLiveWallpaper(boolean applyingLiveWallpaper) {
        try {
            // The flag goes to the target as given; on failure the method only logs, so the caller
            // gets no sign that the flag was not set.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("setisApplyingLiveWallpaper", applyingLiveWallpaper);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void startMain(Context context) {
        // Void wrappers like this one return normally whether or not the target ran; a failure
        // shows only in the log.
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("startMain", context);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void startUserDetailWithFlag(Context context, long uid, boolean z) {
        try {
            // Shares the target name startUserDetail with startUserDetail(Context, long); the two
            // wrappers differ only in passing a third argument.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("startUserDetail", context, uid, z);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * check UGC status
     */
    public static boolean isUGC() {
        boolean result;
        try {
            // A failure reads as false, so a missing target is treated the same as a non-UGC
            // state.
            result = (boolean) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("isUGC").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = false;
        }
        return result;
    }

    /**
     * 开启用户中心的用户关注列表
     */
    public static void startFollowerList(Context context) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("startFollowerList", context);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 开启用户中心
     */
    public static void startUserDetail(Context context, long userId) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("startUserDetail", context, userId);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 进入话题页面
     */
    public static void startTopic(String pageName, String topicId) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("startTopic", pageName, topicId);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 打开举报视频界面
     */

    public static void startReportActivity(Context context, long videoid) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("startReportActivity", context, videoid);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void startReportActivityWithType(Context context, long videoid, int type) {
        try {
            // Same target name as startReportActivity(Context, long); the extra int is the only
            // difference between the two calls.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("startReportActivity", context, videoid, type);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 接口判断用户是否已经登录
     */
    public static boolean hasLogined() {
        boolean result;
        try {
            // A failed lookup reads as not logged in, so flows gated on login take their
            // logged-out path when the target is absent.
            result = (boolean) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("hasLogined").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = false;
        }
        return result;
    }

    /**
     * 获取sessionid
     */
    public static String getSessionId() {
        String result;
        try {
            // An empty string, not null, comes back on failure, so callers should test for
            // emptiness rather than null.
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getSessionId").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    /**
     * 登录入口
     */
    public static void gotoLogin(Context hostActivity) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("gotoLogin", hostActivity);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 获取用户id
     *
     * @param context 上下文 context
     * @return 当前client的userid
     */
    public static long getUserId(Context context) {
        long result;
        try {
            // The long cast unboxes a Long. A null return, or one of another type such as an
            // Integer, throws and yields 0.
            result = (long) ReflectHelper.onClass(APP_REFLECT_CLASS).call("getUserId", context).get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            // 0 is also a value the target could return, so a caller cannot tell a failed call
            // from a genuine 0.
            result = 0l;
        }
        return result;
    }

    /**
     * 判断账户是否可用
     */
    public static boolean isAvailableLoginUser() {
        boolean result;
        try {
            result = (boolean) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("isAvailableLoginUser").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = false;
        }
        return result;
    }

    /**
     * 获取用户头像
     */
    public static String getLoginUserFaceIcon() {
        String result;
        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getLoginUserFaceIcon").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    /**
     * 获取用户名
     */
    public static String getLoginUserNickName() {
        String result;
        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getLoginUserNickName").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    /**
     * 获取用户性别
     */
    public static int getLoginUserSex() {
        int result;
        try {
            // The int cast unboxes an Integer; a null or a Long return throws and yields 0.
            result = (int) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getLoginUserSex").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = 0;
        }
        return result;
    }

    public static void autoLoginOnBackGround(Context context) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("autoLoginOnBackGround", context);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void dalnenoLogin(Context context) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("dalnenoLogin", context);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 发布事件
     */
    public static void publishEvent(String eventName, Bundle bundle, boolean isRemote) {
        try {
            // The event name, bundle and isRemote flag are passed on unchanged; nothing here reads
            // the bundle.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("publishEvent", eventName, bundle, isRemote);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void startShareActivity(Context context, int iconType, int shareType, String shareContent,
                                          String title, String thumbnailsUrl, String pageUrl) {
        try {
            // The seven arguments are positional and go through in this exact order, which must
            // match the target's parameter order.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("startShareActivity", context, iconType, shareType, shareContent, title, thumbnailsUrl, pageUrl);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 一键分享
     *
     * @param content 分享内容
     */
    public static void shareCopyAction(Context context, int type, String content) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("shareCopyAction", context, type, content);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 统计用户操作
     */
    public static void statUserOperation(String ct) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("statUserOperation", ct);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 激励广告
     */
    public static void attachRewardAdToActivity(Activity activity) {
        try {
            // The target method is named attachedRewardAdToActivity, which differs from this
            // wrapper's name; load reaches the target through this method.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("attachedRewardAdToActivity", activity);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void detachRewardAdToActivity() {
        try {
            // Pairs with attachRewardAdToActivity, but passes no Activity, so detaching needs no
            // reference to the screen that attached.
            ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("detachRewardAdToActivity");
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void updateRewardHandler(Handler handler) {
        // Pairs with removeRewardHandler; the Handler object itself is handed to the target.
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("updateRewardHandler", handler);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void removeRewardHandler() {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("removeRewardHandler");
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static boolean isRewardAdReady() {
        boolean result;
        try {
            // A failure gives false, and isReady returns this value, so callers that check
            // readiness skip showing the ad.
            result = (boolean) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("isRewardAdReady").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = false;
        }
        return result;
    }

    public static void showRewardAd() {
        try {
            // Unlike showRewardVideo, this passes neither an Activity nor an ad id to the target.
            ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("showRewardAd");
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void startLockService(Context context, String from) {
        try {
            // The from string is forwarded as given, with no null or empty check here.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("startLockService", context, from);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void showLock(Context context) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("showLock", context);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void stopLock(Context context) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("stopLock", context);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static boolean isLockEnabled(Context context) {
        boolean result;
        try {
            // False on failure, the same as a disabled lock.
            result = (boolean) ReflectHelper.onClass(APP_REFLECT_CLASS).call("isLockEnabled", context).get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = false;
        }
        return result;
    }

    public static void startLockIncase(Context context) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("startLockIncase", context);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static boolean isAppExist() {
        boolean result;
        try {
            // False on failure, so a missing target reads the same as a target that reports false.
            result = (boolean) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("isAppExist").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = false;
        }
        return result;
    }

    public static boolean isLockServerEnable(Context context) {
        boolean result;
        try {
            result = (boolean) ReflectHelper.onClass(APP_REFLECT_CLASS).call("isLockServerEnable", context).get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = false;
        }
        return result;
    }

    public static String getLockMiniBroadcast() {
        String result;
        try {
            // This getter falls back to null, not to an empty string like the other String
            // getters, so callers must null-check the result before use.
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getLockMiniBroadcast").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = null;
        }
        return result;
    }

    public static CoinInfoBean getCoinBalance(Context context) {
        CoinInfoBean result;
        try {
            // The target returns a JSON string, and the bean is built here from it. A throw from
            // the call, the String cast or the CoinInfoBean constructor leaves the result null.
            String json = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).call("getCoinBalance", context).get();
            result = new CoinInfoBean(json);
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = null;
        }
        return result;
    }


    /**
     * 从余额中支付
     *
     * @param payHandler 支付结果回调
     */
    public static void payByBalance(Context activity, long userId, int coins, String desc,
                                    boolean isVideo, int type, float wallpaerid, Handler payHandler) {
        try {
            // The eight arguments are positional. The outcome comes back through payHandler, not a
            // return value; if the call fails, the handler is never handed over and gets nothing
            // from this path.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("payByBalance", activity, userId, coins, desc,
                    isVideo, type, wallpaerid, payHandler);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 充值
     *
     * @param coinHandler 充值结果回调
     */
    public static void recharge(Context activity, Handler coinHandler) {
        try {
            // As with payByBalance, the result arrives only through coinHandler, which the target
            // is not given if this call fails.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("recharge", activity, coinHandler);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void buyVideoInit(Context context) {
        try {
            // This class enforces no order between buyVideoInit, the buy and query calls, and the
            // OnResume, OnStop and OnDestroy wrappers; each one forwards on its own.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("buyVideoInit", context);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void buyVideo(Context context, MediaItem mediaItem, int paperId) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("buyVideo", context, mediaItem, paperId);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void loginAndQueryVideoBought(Context context, MediaItem mediaItem, int paperId) {
        try {
            // loginAndQueryVideoBought and queryVideoBought take the same arguments and differ
            // only in the target method they name.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("loginAndQueryVideoBought", context, mediaItem, paperId);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void queryVideoBought(Context context, MediaItem mediaItem, int paperId) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("queryVideoBought", context, mediaItem, paperId);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void buyVideoOnResume() {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("buyVideoOnResume");
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void buyVideoOnDestroy() {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("buyVideoOnDestroy");
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void buyVideoOnStop() {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("buyVideoOnStop");
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void buyForegroundInit(Context context) {
        try {
            // Mirrors buyVideoInit for foreground papers; the foreground buy, query and lifecycle
            // wrappers likewise enforce no order of calls.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("buyForegroundInit", context);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void buyForeground(Context context, MediaItem mediaItem, int paperId) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("buyForeground", context, mediaItem, paperId);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void loginAndQueryForegroundBought(Context context, MediaItem mediaItem, int paperId) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("loginAndQueryForegroundBought", context, mediaItem, paperId);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void queryForegroundBought(Context context, MediaItem mediaItem, int paperId) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("queryForegroundBought", context, mediaItem, paperId);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void buyForegroundCombined(Context context, MediaItem mediaItem, boolean isSingleCoinSupport, boolean isCombinedCoinSupport) {
        try {
            // The combined variant takes two support flags instead of a paper id, and its two
            // query wrappers below take only the context and the media item.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("buyForegroundCombined", context, mediaItem, isSingleCoinSupport, isCombinedCoinSupport);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void loginAndQueryForegroundCombinedBought(Context context, MediaItem mediaItem) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("loginAndQueryForegroundCombinedBought", context, mediaItem);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void queryForegroundCombinedBought(Context context, MediaItem mediaItem) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("queryForegroundCombinedBought", context, mediaItem);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void buyForegroundOnResume() {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("buyForegroundOnResume");
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void buyForegroundOnDestroy() {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("buyForegroundOnDestroy");
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void buyForegroundOnStop() {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("buyForegroundOnStop");
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }


    public static boolean isVip() {
        boolean result;
        try {
            result = (boolean) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("isVip").get();

        } catch (Throwable e) {
            // isVip, isSuperVip and isVipLogined all fall back to false, so a failed lookup treats
            // the user as non-VIP.
            result = false;
            ErrorLogger.log(e);
        }
        return result;
    }

    public static boolean isSuperVip() {
        boolean result;
        try {
            result = (boolean) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("isSuperVip").get();

        } catch (Throwable e) {
            result = false;
            ErrorLogger.log(e);
        }
        return result;
    }

    public static boolean isVipLogined() {
        boolean result;
        try {
            result = (boolean) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("isVipLogined").get();

        } catch (Throwable e) {
            result = false;
            ErrorLogger.log(e);
        }
        return result;
    }

    public static double getVipDiscount() {
        double result;
        try {
            // The double cast unboxes a Double; a Float or Integer return throws and falls to the
            // fallback.
            result = (double) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getVipDiscount").get();

        } catch (Throwable e) {
            // The fallback is 1 rather than 0, so a caller that multiplies a price by it keeps the
            // full price: for example, 100 × 1 = 100, not 0.
            result = 1;
            ErrorLogger.log(e);
        }
        return result;
    }

    public static void showForegroundPaper(Activity activity, String path, String description, int id) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("showForegroundPaper", activity, path, description, id);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static int getAudioDuration(int id) {
        int result;
        try {
            // 0 on failure, which a caller cannot tell apart from a zero-length audio.
            result = (int) ReflectHelper.onClass(APP_REFLECT_CLASS).call("getAudioDuration", id).get();

        } catch (Throwable e) {
            result = 0;
            ErrorLogger.log(e);
        }
        return result;
    }

    public static void startMusicCollectionActivity(String collectionID) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("startMusicCollectionActivity", collectionID);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void showCommodity(Context activity, int kind, long wallpaperId, CommodityEnterBean commodityEnterBean) {
        try {
            // The kind, wallpaper id and bean are forwarded as given; the bean is not checked for
            // null here.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("showCommodity", activity, kind, wallpaperId, commodityEnterBean);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void startVipChargeActivity(Context activity, int type) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("startVipChargeActivity", activity, type);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }


    public static void setStaticWallpaper(Context context, String path, boolean isAutoDelete) {
        try {
            // The string names the target method as setStaticWallaper, and it must match the
            // target exactly rather than this wrapper's name.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("setStaticWallaper", context, path, isAutoDelete);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void setQQWechatWallpaper(Activity activity, String path, String shareContent, boolean isToWeChat) {

        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("setQQWechatWallpaper", activity, path, shareContent, isToWeChat);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

    }

    public static void showRewardVideo(Activity activity, String adID) {

        try {
            // The alias show forwards here, so both paths reach the same target method with the
            // caller's ad id.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("showRewardVideo", activity, adID);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static void setOnAdRewardAndDismissListener(OnAdRewardAndDismissListener adRewardAndDismissListener) {
        try {
            // setCallback builds a listener and registers it through this method.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("setOnAdRewardAndDismissListener", adRewardAndDismissListener);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

    }

    public static String getAdIdSetDesktopSuccess() {
        String result;

        try {
            // The three ad-id getters return an empty string on failure, which showRewardVideo
            // still passes on to the target.
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getAdIdSetDesktopSuccess").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    public static String getAdIdSetTransparentSuccess() {
        String result;

        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getAdIdSetTransparentSuccess").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    public static String getAdIdSetForegroundSuccess() {
        String result;

        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getAdIdSetForegroundSuccess").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    /**
     * 完成每日任务
     *
     * @param guidId   每日任务guid ID
     */
    public static void completeDailyTask(Activity activity, String guidId) {
        try {
            // Same target name as completeDailyTaskWithExtra, which passes a third string
            // argument.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("completeDailyTask", activity, guidId);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 完成每日任务
     *
     * @param guidId   每日任务guid ID
     */
    public static void completeDailyTaskWithExtra(Activity activity, String guidId, String extra) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("completeDailyTask", activity, guidId, extra);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 设置为桌面壁纸 每日任务guid
     */
    public static String getGoldCoinTaskGuidSetDesktop() {
        String result;
        try {
            // The gold-coin guid getters give an empty string on failure; an empty guid still goes
            // through completeDailyTask unchanged.
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getGoldCoinTaskGuidSetDesktop").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    /**
     * 设置为透明壁纸 每日任务guid
     */
    public static String getGoldCoinTaskGuidSetTransparent() {
        String result;
        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getGoldCoinTaskGuidSetTransparent").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    /**
     * 设置为前景壁纸 每日任务guid
     */
    public static String getGoldCoinTaskGuidSetForeground() {
        String result;
        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getGoldCoinTaskGuidSetForeground").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    /**
     * 关注好友 每日任务guid
     */
    public static String getGoldCoinTaskGuidFollowFriends() {
        String result;
        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getGoldCoinTaskGuidFollowFriends").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    /**
     * 跳转到合集
     */
    public static void startPlaylist(String playlistID) {
        try {
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("startPlaylist", playlistID);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 创建广告宿主
     */
    public static View createNativeAdBannerView(Context context) {
        View ad = null;
        try {
            // Builds an instance of a separate view class named by its own literal, passing the
            // context to create. On Exception it returns null, and Errors are not caught here.
            ad = (View) ReflectHelper.onClass("com.dalneno.videopaper.widget.NativeAdBannerView").create(context).get();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return ad;
    }

    /**
     * 加载广告
     *
     * @param adView 广告宿主
     * @param pos    广告位置
     */
    public static void loadAd(View adView, int pos) {
        // A null view, as createNativeAdBannerView returns on failure, is skipped without logging.
        if (adView == null) return;
        try {
            // The method is invoked on the view instance through onObject, not on the bridge
            // class.
            ReflectHelper.onObject(adView).call("loadAd", pos);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 加载广告
     *
     * @param adView 广告宿主
     * @param pos    广告位置
     */
    public static void loadAdWithFlag(View adView, int pos, boolean delay) {
        if (adView == null) return;
        try {
            // Same target name loadAd as the two-argument form; the delay flag is the only extra
            // argument.
            ReflectHelper.onObject(adView).call("loadAd", pos, delay);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 暂停广告宿主
     */
    public static void pauseAdView(View adView) {
        if (adView == null) return;
        try {
            // pauseAdView and resumeAdView call the view's own onPause and onResume methods, so
            // they only work on a view that has those no-argument methods.
            ReflectHelper.onObject(adView).callNoArgs("onPause");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 恢复广告宿主
     */
    public static void resumeAdView(View adView) {
        if (adView == null) return;
        try {
            ReflectHelper.onObject(adView).callNoArgs("onResume");
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 获取Toggle Key开启状态
     */
    public static boolean isGoldCoinToggleEnable(String toggleKey) {
        boolean enable;
        try {
            // The toggle key usually comes from one of the get...ToggleKey methods below.
            enable = (boolean) ReflectHelper.onClass(APP_REFLECT_CLASS)
                    .call("isGoldCoinToggleEnable", toggleKey)
                    .get();
        } catch (Throwable e) {
            // On any error the toggle reads as enabled, the opposite of the boolean getters above,
            // which fall back to false.
            enable = true;
            ErrorLogger.log(e);
        }
        return enable;
    }

    /**
     * 获取付费壁纸金币兑换开关的参数名
     */
    public static String getFeeWallpaperCoinExchangeToggleKey() {
        String result;
        try {
            // An empty key from a failed lookup is still forwarded by isGoldCoinToggleEnable,
            // which returns true if that call in turn fails.
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getFeeWallpaperCoinExchangeToggleKey").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    public static String getTemplateCoinUnlockToggleKey() {
        String result;
        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getTemplateCoinUnlockToggleKey").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    public static String getEffectCoinUnlockToggleKey() {
        String result;
        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getEffectCoinUnlockToggleKey").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    public static String getNicknameEffectCoinUnlockToggleKey() {
        String result;
        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getNicknameEffectCoinUnlockToggleKey").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    public static String getTileCoinUnlockToggleKey() {
        String result;
        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getTileCoinUnlockToggleKey").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    public static String getUgcCoinHideWatermaskToggleKey() {
        String result;
        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getUgcCoinHideWatermaskToggleKey").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    public static String getDiyCoinHideWatermaskToggleKey() {
        String result;
        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getDiyCoinHideWatermaskToggleKey").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    public static String getShowCoinPriceToggleKey() {
        String result;
        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getShowCoinPriceToggleKey").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    public static String getShowTreasureBoxIconToggleKey() {
        String result;
        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getShowTreasureBoxIconToggleKey").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    public static String getShowTimedRewardVideoIconToggleKey() {
        String result;
        try {
            result = (String) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getShowTimedRewardVideoIconToggleKey").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = "";
        }
        return result;
    }

    /**
     * 获取当前activity
     */
    public static Activity getCurActivity() {
        Activity result;
        try {
            // The Activity cast throws on any other type. The null fallback reaches load, which
            // passes it on to attachRewardAdToActivity.
            result = (Activity) ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("getCurActivity").get();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            result = null;
        }
        return result;
    }

    /**
     * 获取金币清零信息
     */
    public static void fetchGoldCoinClearedInfo() {
        try {
            // The value of get() is discarded, so only the call's effect on the target matters;
            // only Exception is caught here.
            ReflectHelper.onClass(APP_REFLECT_CLASS).callNoArgs("fetchGoldCoinClearedInfo").get();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The app's banner ad view for a dialog; null when the app gives none (no ad). */
    public static android.view.View getBannerAdView(Context context) {
        try {
            // Null on Exception, so callers must check before adding the view; Errors are not
            // caught here.
            return (android.view.View) ReflectHelper.onClass(APP_REFLECT_CLASS).call("getBannerAdView", context).get();
        } catch (Exception e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /** Loads the banner ad of this position into a view from getBannerAdView. */
    public static void bindBannerAd(android.view.View adView, int position) {
        // Defaults enabled to true.
        bindBannerAd(adView, position, true);
    }

    public static void bindBannerAd(android.view.View adView, int position, boolean enabled) {
        try {
            // Unlike loadAd, the view goes to the bridge class as an argument rather than being
            // called on directly, and a null view is passed through rather than skipped.
            ReflectHelper.onClass(APP_REFLECT_CLASS).call("bindBannerAd", adView, position, enabled);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** The reward ad shown after a paper is applied (ForegroundPaperController): ready to show. */
    public static boolean isReady() {
        // Alias for isRewardAdReady, so it is false whenever that lookup fails.
        return isRewardAdReady();
    }

    public static void show(Activity activity, String adId) {
        // Alias for showRewardVideo with the same arguments.
        showRewardVideo(activity, adId);
    }

    /** Starts loading the reward ad for the current screen; setCallback hears when it completed. */
    public static void load(Context context, String adId) {
        // A non-Activity context, such as an application context, falls back to getCurActivity();
        // if that lookup fails, the resulting null is still passed to attachRewardAdToActivity.
        attachRewardAdToActivity(context instanceof Activity ? (Activity) context : getCurActivity());
    }

    public static void setCallback(final com.dalneno.corelib.ad.AdCallback callback) {
        // Adapts the AdCallback to the listener type. The callback is read only when the listener
        // fires, so a null callback throws at that point, not here.
        setOnAdRewardAndDismissListener(new OnAdRewardAndDismissListener() {
            @Override
            public void onAdRewardAndDismiss() {
                callback.onComplete();
            }
        });
    }

    public static String getBackgroundShowId() {
        // getBackgroundShowId and getBackgroundLoadId both read getAdIdSetTransparentSuccess, so
        // each gets whatever that getter returns, including an empty string on failure.
        return getAdIdSetTransparentSuccess();
    }

    public static String getBackgroundLoadId() {
        return getAdIdSetTransparentSuccess();
    }

    public static String getForegroundShowId() {
        // The foreground show and load ids both read getAdIdSetForegroundSuccess in the same way.
        return getAdIdSetForegroundSuccess();
    }

    public static String getForegroundLoadId() {
        return getAdIdSetForegroundSuccess();
    }
}

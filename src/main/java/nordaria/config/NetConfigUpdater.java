/*
 * Fetches remote configuration and stores each field locally. refreshIfDue compares the last
 * successful fetch time with a server-supplied interval and calls fetchAll when the interval has
 * elapsed. fetchAll passes a Runnable to LockThreadUtil.executeMore that asks each ConfigSource to
 * fetch, and records a new visit time only if at least one succeeds. The lock-screen source parses
 * one JSON object and hands it to a chain of save helpers, each writing its own keys to
 * SettingsStore. needsLockBackground reads the background URL key that saveLockBackground writes
 * after a successful wallpaper download.
 */
package nordaria.config;

import android.content.Context;
import android.text.TextUtils;

import cn.com.nd.s.R;

import com.baidu.passwordlock.notification.NewsAdPushManager;
import com.baidu.screenlock.LockAPI;
import com.baidu.screenlock.core.common.pushmsg.PushManager2;
import com.nd.hilauncherdev.kitset.util.LockFileUtil;
import com.nd.hilauncherdev.kitset.util.LockStringUtil;
import com.nd.hilauncherdev.kitset.util.LockTelephoneTool;
import com.nd.hilauncherdev.kitset.util.LockThreadUtil;

import nordaria.adnews.AdNewsManager;
import nordaria.common.HashUtils;
import nordaria.log.ErrorLogger;
import nordaria.netparams.ApiResult;
import nordaria.netparams.ConfigStore;
import nordaria.api5.LockServerApi;
import nordaria.startup.AppStartReporter;
import nordaria.config3.StoragePaths;
import nordaria.telephony.Downloader;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetConfigUpdater {

    /**
     * Fetch interval in seconds (7200 s is two hours). It is used until the server sends a
     * non-zero RefreshTime, and it is also the fallback when the response lacks that key.
     */
    public static final int DEFAULT_REFRESH_TIME = 7200;// 间隔时长 秒为单位

    /**
     * Runs fetchAll only when the stored interval has passed since the last successful fetch. On a
     * fresh install the visit time is 0, so the gap is the whole epoch and a fetch always happens.
     */
    public static void refreshIfDue(Context context) {

        final long vistTime = SettingsStore.getInstance(
                context.getApplicationContext()).getLong(
                "settings_net_configs_visit_time", 0);
        final long refreshTime = SettingsStore.getInstance(
                context.getApplicationContext()).getLong(
                "settings_net_configs_refresh_time",
                DEFAULT_REFRESH_TIME);

        // Visit time is in milliseconds and the interval in seconds, hence the factor of 1000:
        // with 7200 the gap must reach 7,200,000 ms. Math.abs also triggers a fetch if the clock
        // was set back past the stored time.
        if (Math.abs(System.currentTimeMillis() - vistTime) >= refreshTime * 1000) {
            fetchAll(context);
        }
    }

    /**
     * Queries every ConfigSource in declaration order and stamps the visit time only if at least
     * one of them reports success.
     */
    public static void fetchAll(final Context context) {
        if (context == null) {
            return;
        }

        // The application context is captured for use inside the Runnable; a null context returns
        // before anything is queued.
        final Context appContext = context.getApplicationContext();
        LockThreadUtil.executeMore(new Runnable() {

            @Override
            public void run() {
                // True once any source reports success; a partial result still counts and restarts
                // the interval.
                boolean isSucc = false;
                for (ConfigSource configSource : ConfigSource.values()) {
                    if (configSource == null) {
                        continue;
                    }

                    // Each source has its own try block, so an exception from one source is logged
                    // and the loop moves on to the next.
                    try {
                        if (configSource.fetch(appContext)) {
                            isSucc = true;
                        }
                    } catch (Exception e) {
                        ErrorLogger.logError(e);
                    }
                }

                // With no success the visit time stays unchanged, so the next refreshIfDue call is
                // due at once and retries.
                if (isSucc) {
                    SettingsStore.getInstance(context.getApplicationContext()).putLong(
                            "settings_net_configs_visit_time",
                            System.currentTimeMillis());
                }
            }
        });

    }

    /**
     * Copies the server's RefreshTime (in seconds) into the key that refreshIfDue reads. A value
     * of 0 is ignored, so the stored interval never becomes zero.
     */
    private static void saveRefreshTime(Context context, JSONObject job) {
        if (job == null) {
            return;
        }

        try {
            long time = job.optLong("RefreshTime", DEFAULT_REFRESH_TIME);
            if (time != 0) {
                SettingsStore.getInstance(context).putLong(
                        "settings_net_configs_refresh_time", time);
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Returns true when no background URL has been saved yet. The host app always gets false.
     */
    public static boolean needsLockBackground(Context context) {
        if (AppStartReporter.isHostApp(context)) {
            return false;
        }

        // The key holds the URL that saveLockBackground stores only after its download and unpack
        // succeed, so an empty value means no background is ready.
        return TextUtils.isEmpty(SettingsStore.getInstance(context).getString(
                "settings_resimg_lock_bg", ""));
    }

    /**
     * Lists the sources that fetchAll walks in declaration order. NONE matches no case in fetch
     * and always reports false.
     */
    private enum ConfigSource {
        LockScreenConfig,
        PushInfo,
        NONE;

        /**
         * Dispatches on the constant and returns that source's own success flag.
         */
        public boolean fetch(Context context) {
            boolean isSucc = false;
            switch (this) {
                case LockScreenConfig:
                    isSucc = applyLockScreenConfig(context);
                    break;
                case PushInfo:
                    isSucc = PushManager2.fetchPushInfo(context);
                    break;
                default:
                    break;
            }

            return isSucc;
        }

        /**
         * Requests the lock settings config and, if the response has non-empty data, parses it as
         * one JSON object and runs every save helper on it. Success means only that data arrived:
         * a parse failure is logged but true is still returned.
         */
        public boolean applyLockScreenConfig(Context context) {
            boolean isSucc = false;
            ApiResult apiResult = LockServerApi.fetchLockSettingsConfig(
                    context, LockAPI.getLockCfgPackageName(context));
            if (apiResult != null
                    && !TextUtils.isEmpty((CharSequence) apiResult.data)) {
                try {
                    // If this constructor throws, none of the helpers run. After that point each
                    // helper catches its own exceptions, so one malformed field does not stop the
                    // others.
                    JSONObject job = new JSONObject((String) apiResult.data);
                    // 接口配置时间
                    saveRefreshTime(context, job);
                    saveInstallSoftInfo(context, job);
                    saveIncomeNotice(context, job);
                    saveGuideSettingQuestion(context, job);
                    saveWebTitleSubmit(context, job);
                    saveLockXyLocationSubmit(context, job);
                    saveRightCardRecAppNum(context, job);
                    saveDefaultPoSubscription(context, job);
                    saveSystemTrustList(context, job);
                    saveOneKeyCleanSetting(context, job);
                    saveOneKeyGuideAdShowTime(context, job);
                    saveLockBackground(context, job);
                    savePushShowCfg(context, job);
                    saveNewsExpandViewSwitch(context, job);
                    saveNetParams(context, job);
                    saveAdGuide(context, job);
                    saveAdNewsRequestTimes(context, job);
                    saveAdNewsPushSwitch(context, job);
                    saveSysbarNotificationSwitch(context, job);
                    saveNetDayType(context, job);
                    saveNeedSim(context, job);
                    saveCardPwdSwitches(context, job);
                    saveWebViewAddParam(context, job);
                    saveLockCardFloatParam(context, job);
                    saveBackgroundChangeRefreshTime(context, job);
                    saveAutoWakeUpSwitch(context, job);
                    saveAutoWakeUpPackages(context, job);
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                }
                isSucc = true;
            }
            return isSucc;
        }

        /**
         * Stores the PushShowCfg object as JSON text. If the key is absent or not an object, the
         * previous value is kept.
         */
        private void savePushShowCfg(Context context, JSONObject job) {
            if (job == null || context == null) {
                return;
            }

            try {
                JSONObject jCache = job.optJSONObject("PushShowCfg");
                if (jCache != null) {
                    SettingsStore.getInstance(context).setPushShowCfg(
                            jCache.toString());
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        /**
         * Stores InstallSoftInfo as JSON array text. If the key is absent or not an array, it
         * stores "", which clears any earlier value.
         */
        private void saveInstallSoftInfo(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            try {
                JSONArray jCache = job.optJSONArray("InstallSoftInfo");
                if (jCache != null) {
                    SettingsStore.getInstance(context).setInstallSoftInfo(
                            jCache.toString());
                } else {
                    SettingsStore.getInstance(context).setInstallSoftInfo("");
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        /**
         * Stores IncomeNotice object text; an absent or non-object value is written as "", so the
         * notice is cleared rather than kept.
         */
        private void saveIncomeNotice(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            try {
                JSONObject jCache = job.optJSONObject("IncomeNotice");
                if (jCache != null) {
                    SettingsStore.getInstance(context).putString(
                            "SETTINGS_INCOME_NOTICE",
                            jCache.toString());
                } else {
                    SettingsStore.getInstance(context).putString(
                            "SETTINGS_INCOME_NOTICE", "");
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private void saveGuideSettingQuestion(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            // The key is cleared first. optString without a default returns "" for a missing key,
            // so the stored value ends as the server string or "".
            try {
                SettingsStore.getInstance(context).putString(
                        "SETTINGS_GUIDE_SETTING_QUESTION", "");
                String value = job.optString("GuideSettingQuestion");
                if (value != null) {
                    SettingsStore.getInstance(context).putString(
                            "SETTINGS_GUIDE_SETTING_QUESTION",
                            value);
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private void saveWebTitleSubmit(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            // The flag is reset to false, then written with the server value. A missing or
            // non-boolean field leaves it false.
            try {
                SettingsStore.getInstance(context).putBoolean(
                        "SETTINGS_WEBTITLE_SUMBIT", false);
                boolean values = job.optBoolean("WebTitleSubmit", false);
                SettingsStore.getInstance(context).putBoolean(
                        "SETTINGS_WEBTITLE_SUMBIT", values);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private void saveLockXyLocationSubmit(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            try {
                // Same reset-then-write pattern as saveWebTitleSubmit: a missing field ends as
                // false.
                SettingsStore.getInstance(context).putBoolean(
                        "SETTINGS_LOCK_XY_LOCATION_SUMBIT", false);
                boolean values = job.optBoolean("LockXyLocationSubmit", false);
                SettingsStore.getInstance(context).putBoolean(
                        "SETTINGS_LOCK_XY_LOCATION_SUMBIT", values);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private void saveRightCardRecAppNum(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            try {
                // Falls back to 2 when the field is missing or not numeric, so an absent value
                // resets the count instead of keeping the old one.
                int recWallpaperNum = job.optInt(
                        "LockRightCardRecAppNum", 2);
                SettingsStore.getInstance(context).putInt(
                        "SETTINGS_LOCK_RIGHT_CARD_RECAPPNUM", recWallpaperNum);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private void saveDefaultPoSubscription(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            // Sets the default subscription only when the server sends one and none is stored
            // locally. An existing local value is never overwritten here.
            try {
                String newDefaultPo = job.optString(
                        "LockDefaultPoSubscription", "");
                String oldDefaultPo = SettingsStore.getInstance(context).getDefaultPoSubscription();
                if (!LockStringUtil.isEmpty(newDefaultPo) && LockStringUtil.isEmpty(oldDefaultPo)) {
                    SettingsStore.getInstance(context).setDefaultPoSubscription(newDefaultPo);
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private void saveSystemTrustList(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            try {
                // Stores the list only when the server sends a non-empty string; otherwise the
                // previously stored list stays as it is.
                String trustList = job.optString(
                        "SystemTrustList", "");
                if (!LockStringUtil.isEmpty(trustList)) {
                    SettingsStore.getInstance(context).putString(
                            "SETTINGS_NEED_TO_SET_SYSTEM_TRUST_LIST", trustList);
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private void saveOneKeyCleanSetting(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            try {
                // Same as saveInstallSoftInfo but expects an object; an absent or non-object value
                // is stored as "".
                JSONObject jCache = job.optJSONObject("oneKeyCleanSetting");
                if (jCache != null) {
                    SettingsStore.getInstance(context).setOneKeyCleanSetting(jCache.toString());
                } else {
                    SettingsStore.getInstance(context).setOneKeyCleanSetting("");
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private void saveOneKeyGuideAdShowTime(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            try {
                // Falls back to 3 when the field is missing, so an absent value resets the
                // setting.
                int oneKeyAdShowTime = job.optInt("oneKeyGuideAdShowTime", 3);
                SettingsStore.getInstance(context).setOneKeyGuideAdShowTime(oneKeyAdShowTime);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private static void saveNewsExpandViewSwitch(Context context, JSONObject job) {
            if (job == null) {
                return;
            }
            try {
                // The fallback is the bundled resource boolean, so a missing field restores the
                // built-in default rather than keeping the last server value.
                boolean newsExpandViewSwitch = job.optBoolean("newsExpandViewSwitch", context.getResources().getBoolean(R.bool.settings_news_expandview_switch));
                SettingsStore.getInstance(context).setNewsExpandViewSwitch(newsExpandViewSwitch);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private static void saveNetParams(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            try {
                // Hands the entire response object, serialized back to text, to ConfigStore, not
                // just one field.
                ConfigStore.saveConfig(context, job.toString());
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private static void saveAdGuide(Context context, JSONObject job) {
            if (job == null) {
                return;
            }
            try {
                // A missing field falls back to the bundled resource value.
                boolean adGuide = job.optBoolean("adGuide", context.getResources().getBoolean(R.bool.settings_adguide));
                SettingsStore.getInstance(context).setAdGuide(adGuide);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private static void saveAdNewsRequestTimes(Context context, JSONObject job) {
            if (job == null) {
                return;
            }
            try {
                // The field name says array, but optString returns its text form, or "" when it is
                // missing.
                String newsRequestTimes = job.optString("adNewsRequestTimeArray");
                // The manager refresh and the clearing of stored times happen before the check, so
                // an empty or missing value leaves no times stored and skips rescheduling.
                AdNewsManager.getInstance().refresh(context);
                SettingsStore.getInstance(context).setAdNewsRequestTimes("");
                if (!LockStringUtil.isEmpty(newsRequestTimes)) {
                    SettingsStore.getInstance(context).setAdNewsRequestTimes(newsRequestTimes);
                    // The push schedule is updated only after new times are stored, so it is built
                    // from the fresh value.
                    NewsAdPushManager.updatePushSchedule(context);
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private static void saveAdNewsPushSwitch(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            try {
                // A missing field turns the push switch off.
                boolean pushSwitch = job.optBoolean("adNewsPushSwitch", false);
                SettingsStore.getInstance(context).setAdNewsPushSwitch(pushSwitch);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private static void saveSysbarNotificationSwitch(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            try {
                // This switch defaults to true, unlike the other push switch, so a missing field
                // turns it on.
                boolean sysbarNotificationSwitch = job.optBoolean("sysbarNotificationSwitch", true);
                SettingsStore.getInstance(context).setSysbarNotificationSwitch(sysbarNotificationSwitch);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private static void saveNetDayType(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            try {
                // The fallback comes from LockAPI.getDefaultNetDayType, not from a resource or a
                // constant.
                boolean netDayType = job.optBoolean("netDayType", LockAPI.getDefaultNetDayType(context));
                SettingsStore.getInstance(context).setNetDayType(netDayType);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        /**
         * 保存是否需要sim卡的配置
         */
        private static void saveNeedSim(Context context, JSONObject job) {
            if (job == null) {
                return;
            }
            try {
                // A missing field stores false.
                boolean needSim = job.optBoolean("needSim", false);
                SettingsStore.getInstance(context).setNeedSim(needSim);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        /**
         * 保存左右卡片的密码显示开关
         */
        private static void saveCardPwdSwitches(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            try {
                // Both card switches fall back to the same resource,
                // R.bool.settings_showenable_right_forpwd, so with no server value the left and
                // right switches match.
                boolean showRightCardPwd = job.optBoolean("showRightCardPwd", context.getResources().getBoolean(R.bool.settings_showenable_right_forpwd));
                SettingsStore.getInstance(context).setShowRightCardPwd(showRightCardPwd);
                boolean showLeftCardPwd = job.optBoolean("showLeftCardPwd", context.getResources().getBoolean(R.bool.settings_showenable_right_forpwd));
                SettingsStore.getInstance(context).setShowLeftCardPwd(showLeftCardPwd);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        /**
         * 设置一个开关值,设置webView是否添加参数
         */
        private static void saveWebViewAddParam(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            try {
                // The value is read from the key webViewAddParam2, and the fallback is the bundled
                // resource boolean.
                boolean webViewAddParam2 = job.optBoolean("webViewAddParam2", context.getResources().getBoolean(R.bool.settings_webview_add_param));
                SettingsStore.getInstance(context).setWebViewAddParam(webViewAddParam2);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private static void saveLockCardFloatParam(Context context, JSONObject job) {
            if (job == null) {
                return;
            }
            try {
                // Holds two sets of card dimensions, one for when a password is set and one for
                // when it is not. Each field falls back on its own to the matching resource
                // integer.
                JSONObject LockCardFloatParamConfig = job.optJSONObject("LockCardFloatParam");
                if (LockCardFloatParamConfig != null) {
                    // 如果配置了
                    int leftWidth = LockCardFloatParamConfig.optInt("cardLeftWidthPwd", context.getResources()
                            .getInteger(R.integer.settings_card_left_width));
                    int rightWidth = LockCardFloatParamConfig.optInt("cardRightWidthPwd", context.getResources()
                            .getInteger(R.integer.settings_card_right_width));
                    int leftRightHeight = LockCardFloatParamConfig.optInt("cardLeftRightHeightPwd", context.getResources()
                            .getInteger(R.integer.settings_card_left_right_height));
                    SettingsStore.getInstance(context).setLockCardLeftWidthPwd(leftWidth);
                    SettingsStore.getInstance(context).setLockCardRightWidthPwd(rightWidth);
                    SettingsStore.getInstance(context).setLockCardLeftRightHeightPwd(leftRightHeight);

                    // 没有密码开启的时候配置
                    int leftWidth1 = LockCardFloatParamConfig.optInt("cardLeftWidth", context.getResources()
                            .getInteger(R.integer.settings_card_left_width));
                    int rightWidth1 = LockCardFloatParamConfig.optInt("cardRightWidth", context.getResources()
                            .getInteger(R.integer.settings_card_right_width));
                    int leftRightHeight1 = LockCardFloatParamConfig.optInt("cardLeftRightHeight", context.getResources()
                            .getInteger(R.integer.settings_card_left_right_height));
                    SettingsStore.getInstance(context).setCardLeftWidth(leftWidth1);
                    SettingsStore.getInstance(context).setCardRightWidth(rightWidth1);
                    SettingsStore.getInstance(context).setCardLeftRightHeight(leftRightHeight1);
                } else {
                    // With no config object, all six dimensions are reset to the resource values.
                    // The password and non-password sets get the same numbers.
                    SettingsStore.getInstance(context).setLockCardLeftWidthPwd(context.getResources().getInteger(R.integer.settings_card_left_width));
                    SettingsStore.getInstance(context).setLockCardRightWidthPwd(context.getResources().getInteger(R.integer.settings_card_right_width));
                    SettingsStore.getInstance(context).setLockCardLeftRightHeightPwd(context.getResources().getInteger(R.integer.settings_card_left_right_height));
                    SettingsStore.getInstance(context).setCardLeftWidth((context.getResources().getInteger(R.integer.settings_card_left_width)));
                    SettingsStore.getInstance(context).setCardRightWidth(context.getResources().getInteger(R.integer.settings_card_right_width));
                    SettingsStore.getInstance(context).setCardLeftRightHeight(context.getResources().getInteger(R.integer.settings_card_left_right_height));
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        /**
         * 保存服务器下发的小米锁屏背景更换刷新时间
         */
        private static void saveBackgroundChangeRefreshTime(Context context, JSONObject job) {
            if (job == null) {
                return;
            }
            try {
                // Falls back to 7200 when the key is missing. A server value of 0 is skipped, so
                // the stored value is never set to zero here.
                long refreshTime = job.optLong(
                        "BackgroundChangeRefreshTime", 7200);
                if (refreshTime != 0) {
                    SettingsStore.getInstance(context).putLong(
                            "SETTINGS_XIAOMI_BACKGROUND_CHANGE_REFRESHTIME",
                            refreshTime);
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        /**
         * 设置一个开关值,设置是否开启自动唤醒
         */
        private static void saveAutoWakeUpSwitch(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            try {
                // A missing field falls back to the bundled resource boolean.
                boolean autoWakeUpSwitch = job.optBoolean("autoWakeUpSwitch", context.getResources().getBoolean(R.bool.settings_auto_wakeup_switch));
                SettingsStore.getInstance(context).setAutoWakeUpSwitch(autoWakeUpSwitch);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private static void saveAutoWakeUpPackages(Context context, JSONObject job) {
            if (job == null) {
                return;
            }

            try {
                // A missing field falls back to the bundled string resource, so an absent key
                // restores the default package list.
                String autoWakeUpPackages = job.optString("autoWakeUpPackages", context.getResources().getString(R.string.settings_auto_wakeup_packagenames));
                SettingsStore.getInstance(context).setAutoWakeUpPackages(autoWakeUpPackages);
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }

        private void saveLockBackground(Context mContext, JSONObject job) {
            if (job == null) {
                return;
            }
            try {
                // ResImgLock2 is the generic URL. Each LockAPI device check that passes lets its
                // own key replace it, and the check made last wins, with the current URL as the
                // fallback.
                String resImgLock2 = job.optString("ResImgLock2", "");

                if (LockAPI.isXiaomi()) {
                    // 获取小米锁屏背景
                    resImgLock2 = job.optString("ResImgLock3",
                            resImgLock2);
                }

                if (LockAPI.isVivo()) {
                    resImgLock2 = job.optString("ResImgLockVivo", resImgLock2);
                }


                // Nothing is downloaded on an empty URL or when Wi-Fi is off. The stored URL
                // changes only after a successful download, so a failed attempt leaves
                // needsLockBackground's answer unchanged.
                if (!LockStringUtil.isEmpty(resImgLock2) && LockTelephoneTool.isWifiEnable(mContext)) {
                    boolean succ = downloadWallpaperZip(resImgLock2, false);
                    if (succ) {
                        SettingsStore.getInstance(mContext)
                                .putString(
                                        "settings_resimg_lock_bg",
                                        resImgLock2);
                    }
                }
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
        }


        /**
         * Unpacks the zip at url into a directory named by HashUtils.hash(url). The archive is
         * saved beside it with a .zip suffix. An empty succ.log in that directory marks a
         * completed unpack.
         */
        private boolean downloadWallpaperZip(String url, boolean force) {
            // The parent directory is created if needed. Archive and target directory share the
            // same hash name, so a given URL always maps to the same place.
            try {
                File path = new File(StoragePaths.DIR_HW_WALLPAPER_COLLECT);
                if (!path.exists()) {
                    path.mkdirs();
                }
                String dest = StoragePaths.DIR_HW_WALLPAPER_COLLECT
                        + "/" + HashUtils.hash(url);
                String tmp = StoragePaths.DIR_HW_WALLPAPER_COLLECT
                        + "/" + HashUtils.hash(url) + ".zip";

                String currentSucLog = dest + "/succ.log";
                // With force false, an existing succ.log skips the download entirely. Otherwise
                // the archive is downloaded and unpacked, and the marker is created only if both
                // steps succeed.
                if (force || !LockFileUtil.isFileExits(currentSucLog)) {
                    if (Downloader.download(url, tmp)
                            && LockAPI.zipToFile(tmp, dest)) {

                        File currentSucLogFile = new File(currentSucLog);
                        if (!currentSucLogFile.exists()) {
                            currentSucLogFile.createNewFile();
                            return true;
                        }
                    }
                }

                // With force false, a marker left by an earlier run also counts as success. For
                // example, a second call with the same URL returns true without using the network.
                if (!force && LockFileUtil.isFileExits(currentSucLog)) {
                    return true;
                }

            } catch (Exception e) {
                ErrorLogger.logError(e);
            }

            // Reached when the download or unpack fails, or when any exception has been logged.
            return false;
        }

    }
}

/*
 * Reads the remote VideoPaperMemberDiscountConfig value and the user's VIP state into
 * AppPreferences. applyDiscountConfig converts and decodes the JSON, then stores feature switches,
 * the default recharge tab, the VIP discount and optional ad and invite settings. It falls back to
 * a 0.5 discount whenever the config is missing, disabled, out of range or cannot be parsed.
 * refreshVipInfo runs a login, fetches VIP info on a background task and notifies the caller on
 * the main thread.
 */
package com.dalneno.videopaper.activity.vip;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.adsdk.AdConfigLoader;
import com.dalneno.corelib.webview.WebViewUtil;
import com.dalneno.videopaper.base.AppPreferences;

import nordaria.common.EntryNameCodec;
import nordaria.common.TaskExecutor;
import nordaria.config.RemoteConfig;
import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;
import nordaria.session.LoginHelper;

import org.json.JSONObject;

/**
 * VipConfig配置助手
 */
public class VipConfigHelper {

    /**
     * Called on the main thread after refreshVipInfo has stored new VIP flags.
     */
    public interface Callback2 {
        void onRefreshed();
    }

    public static void applyDiscountConfig() {
        try {
            String json = RemoteConfig.getInstance().getValue("VideoPaperMemberDiscountConfig", false);
            json = WebViewUtil.convert(json);

            // An empty config stores only the 0.5 discount; every other preference keeps its
            // previous value.
            if (TextUtils.isEmpty(json)) {
                AppPreferences.getInstance().setVipDiscount(0.5);
            } else {
                json = EntryNameCodec.decode(json); // json params decode
                JSONObject jsonObject = new JSONObject(json);

                //keys
                String KEY_DIY_COURSE_ENABLE = "diy_course_enable";

                String KEY_DIY_COURSE_LINK = "diy_course_link";
                String KEY_SQUARE_ENABLE = "square_enable";
                String KEY_ORIGINAL_MUSIC_ENABLE = "original_music_enable";
                String KEY_RINGS_ENABLE = "rings_enable";
                String KEY_VIP_CHARGE_DEFAULT_TAB_INDEX = "vip_charge_default_tab_index";
                String KEY_DISCOUNT = "discount";
                String KEY_DALNENO_SDK_AD = "dalneno_sdk_ad";
                String KEY_INVITE_FRIENDS_ENABLE = "enable_invite_friends";

                // These switches are written before the enable check, so they apply even when the
                // discount part is disabled. Any non-zero value turns the DIY course on, while the
                // other switches need exactly 1.
                int diyCourseEnable = jsonObject.optInt(KEY_DIY_COURSE_ENABLE, 0);
                AppPreferences.getInstance().setDiyCourseEnabled(0 == diyCourseEnable ? false : true);
                AppPreferences.getInstance().setDiyCourseLink(jsonObject.optString(KEY_DIY_COURSE_LINK));

                int squareEnable = jsonObject.optInt(KEY_SQUARE_ENABLE, 0);
                AppPreferences.getInstance().setSquareEnabled(1 == squareEnable ? true : false);

                // When a key is missing the defaults differ: original music and rings default to
                // on, while square and DIY course default to off.
                int originalMusicEnable = jsonObject.optInt(KEY_ORIGINAL_MUSIC_ENABLE, 1);
                AppPreferences.getInstance().setOriginalMusicEnabled(1 == originalMusicEnable ? true : false);

                int ringsEnable = jsonObject.optInt(KEY_RINGS_ENABLE, 1);
                AppPreferences.getInstance().setRingsEnabled(1 == ringsEnable ? true : false);

                int defaultTabIndex = jsonObject.optInt(KEY_VIP_CHARGE_DEFAULT_TAB_INDEX, 0);
                AppPreferences.getInstance().setVipChargeDefaultTabIndex(defaultTabIndex);

                //区别对待
                int enable = jsonObject.optInt("enable", 0);
                // Any value other than 1, including a missing key, disables the configured
                // discount.
                if (1 != enable) {
                    AppPreferences.getInstance().setVipDiscount(0.5);
                }else {
                    double discount = jsonObject.optDouble(KEY_DISCOUNT, 0.5);
                    // Out-of-range values fall back: a discount of 1.2 or -0.1 stores 0.5 and
                    // skips the ad and invite settings below, while 0.8 is stored as is.
                    if(discount<0||discount>1){
                        AppPreferences.getInstance().setVipDiscount(0.5);
                    }else{
                        AppPreferences.getInstance().setVipDiscount(discount);

                        JSONObject felinksdk_ad = jsonObject.optJSONObject(KEY_DALNENO_SDK_AD);
                        // The ad settings are stored and reloaded only when the object is present;
                        // a missing key leaves the earlier ad config in place.
                        if (felinksdk_ad != null) {
                            AppPreferences.getInstance().setDalnenoSdkConfig(felinksdk_ad.toString());
                            com.dalneno.adsdk.AdConfigLoader.loadConfig();
                        }

                        // Defaults to enabled when the key is absent.
                        int enableInviteFriends = jsonObject.optInt(KEY_INVITE_FRIENDS_ENABLE, 1);
                        AppPreferences.getInstance().setInviteFriendsEnabled(1 == enableInviteFriends);
                    }
                }

            }

        } catch (Exception e) {
            // A parse or decode failure still stores the 0.5 discount, and any switches written
            // before the failure keep their new values.
            ErrorLogger.log(e);
            AppPreferences.getInstance().setVipDiscount(0.5);
        }
    }


    /**
     * 刷新Vip信息
     *
     * @param context
     */
    public static void refreshVipInfo(final Context context, final Callback2 callback) {
        LoginHelper.loginWithListener(context, new LoginHelper.LoginListener(context) {
            @Override
            public void onLoginResult(int code, int userId) {
                super.onLoginResult(code, userId);
                // Only a login result code of 0 triggers the fetch; other codes end without
                // calling back.
                if (code == 0) {
                    TaskExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // fetchVipInfo returns its result directly from a network call, which
                            // is why it runs inside the background task.
                            VipInfoRequest request = new VipInfoRequest();
                            final VipInfo vipInfo = request.fetchVipInfo(context);

                            // A null result skips both the preference update and the callback, so
                            // the caller is never notified.
                            if (vipInfo != null) {
                                AppPreferences.getInstance().setVip(!vipInfo.expired);
                                AppPreferences.getInstance().setSuperVip(!vipInfo.superExpired);

                                AppGlobals.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callback != null) {
                                            callback.onRefreshed();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }


}

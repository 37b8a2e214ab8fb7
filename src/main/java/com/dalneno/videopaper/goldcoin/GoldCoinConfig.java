/*
 * Turns a remotely delivered gold-coin configuration into locally stored on/off switches.
 * loadToggles fetches the online entry, decodes it, parses it as a JSON object and writes matching
 * fields into the app's preferences as booleans. isToggleOn reads the same preferences, so the
 * string constants here are the keys both sides share. After a successful load the coin-price
 * switch is also copied into AppConfig.coinFlag.
 */
package com.dalneno.videopaper.goldcoin;

import android.text.TextUtils;

import com.dalneno.corelib.webview.ScriptInterface;
import com.dalneno.videopaper.base.AppPreferences;

import nordaria.app.AppConfig;
import nordaria.reflect.AppReflectBridge;
import nordaria.common.EntryNameCodec;
import nordaria.config.OnlineConfig;
import nordaria.log.ErrorLogger;

import java.util.Iterator;

import org.json.JSONObject;

public class GoldCoinConfig {
    // 我的界面金币相关banner
    public static final String TOGGLE_MY_COIN_BANNER = "toggle_my_coin_banner";
    // 我的界面邀请好友图标
    public static final String TOGGLE_INVITE_FRIENDS_ICON = "toggle_invite_friends_icon";
    // 福利中心功能解锁
    public static final String TOGGLE_WELFARE_FUNCTION_UNLOCK = "toggle_welfare_function_unlock";
    // 赚金币tab
    public static final String TOGGLE_EARN_COIN_TAB = "toggle_earn_coin_tab";
    // 福利中心-vip兑换
    public static final String TOGGLE_WELFARE_VIP_COIN_EXCHANGE = "toggle_welfare_vip_coin_exchange";
    // 福利中心-壁纸兑换
    public static final String TOGGLE_WELFARE_WALLPAPER_COIN_EXCHANGE = "toggle_welfare_wallpaper_coin_exchange";

    // 首次七天签到
    public static final String TOGGLE_FIRST_SEVEN_SIGN_IN = "toggle_first_seven_sign_in";
    // 特效金币解锁
    public static final String TOGGLE_EFFECT_COIN_UNLOCK = "toggle_effect_coin_unlock";
    // 昵称特效金币解锁
    public static final String TOGGLE_NICKNAME_EFFECT_COIN_UNLOCK = "toggle_nickname_effect_coin_unlock";
    // 磁贴金币解锁
    public static final String TOGGLE_TILE_COIN_UNLOCK = "toggle_tile_coin_unlock";
    // 模板金币解锁
    public static final String TOGGLE_TEMPLATE_COIN_UNLOCK = "toggle_template_coin_unlock";
    // DIY金币去水印
    public static final String TOGGLE_DIY_COIN_HIDE_WATERMASK = "toggle_diy_coin_hide_watermask";
    // UGC金币去水印
    public static final String TOGGLE_UGC_COIN_HIDE_WATERMASK = "toggle_ugc_coin_hide_watermask";
    // 收费壁纸金币兑换
    public static final String TOGGLE_FEE_WALLPAPER_COIN_EXCHANGE = "toggle_fee_wallpaper_coin_exchange";

    /**
     * 领取奖励弹框开关
     */
    public static final String TOGGLE_REWARD_RECEIVE_TIP_DIALOG = "toggle_reward_receive_tip_dialog";
    /**
     * 金币清理提示弹框开关
     */
    public static final String TOGGLE_COIN_CLEAR_TIP_DIALOG = "toggle_coin_clear_tip_dialog";
    /**
     * 是否显示金币价格
     */
    public static final String TOGGLE_COIN_SHOW_COIN_PRICE = "toggle_coin_show_coin_price";
    /**
     * 定时奖励视频图标开关
     */
    public static final String TOGGLE_COIN_SHOW_TIMED_REWARD_VIDEO_ICON = "toggle_coin_show_timed_reward_video_icon";
    /**
     * 宝箱图标开关
     */
    public static final String TOGGLE_COIN_SHOW_TREASURE_BOX_ICON = "toggle_coin_show_show_treasure_box_icon";

    public static void loadToggles() {
        try {
            // An empty value leaves every stored switch and AppConfig.coinFlag as they were.
            String info = ScriptInterface.readString(OnlineConfig.getInstance().get("VideoPaperGoldCoinConfig", false));
            if (!TextUtils.isEmpty(info)) {
                // 解码
                info = EntryNameCodec.decode(info);
                JSONObject tmpJson = new JSONObject(info);
                Iterator<String> keys = tmpJson.keys();
                while (keys.hasNext()) {
                    final String key = keys.next();
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    // Only "toggle_" keys with an Integer value are stored; booleans, strings and
                    // other number types are skipped, and keys absent from the JSON keep their
                    // earlier stored value. Example:
                    // {"toggle_earn_coin_tab":0,"toggle_x":2,"name":1} stores
                    // toggle_earn_coin_tab=false and toggle_x=true and ignores name.
                    if (key.startsWith("toggle_")) {
                        final Object obj = tmpJson.get(key);
                        if (obj instanceof Integer) {
                            int value = (int) obj;
                            // commit() writes synchronously, so the isToggleOn call after the loop
                            // already sees these values.
                            AppPreferences.getInstance().getPreferences().edit().putBoolean(key, value != 0).commit();
                        }
                    }
                }
                AppConfig.coinFlag = isToggleOn(TOGGLE_COIN_SHOW_COIN_PRICE);
            }
        } catch (Exception e) {
            // Text that fails to decode or parse ends up here and is only logged; entries
            // committed before the failure stay.
            ErrorLogger.log(e);
        }
    }

    /**
     * Defaults to true, so a switch never written by loadToggles counts as on.
     */
    public static boolean isToggleOn(String toggle) {
        return AppPreferences.getInstance().getPreferences().getBoolean(toggle, true);
    }
}

/*
 * Small helpers that build and show the reward, error and countdown dialogs on whatever activity
 * AppGlobals reports as being in the foreground. Callers pass only texts, numbers and listeners.
 * Each helper creates a fresh dialog on every call and shows it at once.
 */
package com.dalneno.videopaper.goldcoin;

import android.app.Activity;
import android.text.TextUtils;

import com.dalneno.adsdk.dialog.CoinGotDialog;
import com.dalneno.adsdk.dialog.CommonTipDialog;
import com.dalneno.adsdk.dialog.CountDownDialog;

import nordaria.app.AppGlobals;

import video.plugin.felink.com.lib_videodetail.R;

public class GoldCoinDialogs {

    public static void showCoinDialogWithIcon(String title, int coinNum, String buttonText, String hintText, CoinGotDialog.CoinGotListener listener, int iconRes) {
        CoinGotDialog coinGotDialog = new CoinGotDialog(AppGlobals.getForegroundActivity());
        coinGotDialog.setTitleText(title);
        coinGotDialog.setCoinNum(coinNum);
        coinGotDialog.setButtonText(buttonText);
        coinGotDialog.setHintText(hintText);
        coinGotDialog.setListener(listener);
        // Only positive resource ids are applied; showCoinDialog passes -1, so setIconRes is never
        // called for its dialog.
        if (iconRes > 0) {
            coinGotDialog.setIconRes(iconRes);
        }
        coinGotDialog.show();
    }

    public static void showCoinDialog(String title, int coinNum, String buttonText, String hintText, CoinGotDialog.CoinGotListener listener) {
        showCoinDialogWithIcon(title, coinNum, buttonText, hintText, listener, -1);
    }

    /**
     * 展示奖励错误消息
     * @param code 错误码
     * @param tip 错误提示
     */
    public static void showCoinErrorTip(int code, String tip) {
        String title;
        String content = null;
        Activity activity = AppGlobals.getForegroundActivity();
        // 达到上限时替换提示文案
        if (code == 1002004) {
            // For this code the server's tip is ignored and both title and content come from
            // resources; for any other code the tip becomes the title and content stays null.
            title = activity.getResources().getString(R.string.coin_reach_upper_limit_tip);
            content = activity.getResources().getString(R.string.coin_warning_tip);
        } else {
            title = tip;
        }
        // An empty title, for example a null or empty server tip for any other code, means no
        // dialog is shown at all.
        if (!TextUtils.isEmpty(title)) {
            CommonTipDialog dialog = new CommonTipDialog(activity);
            dialog.setTitleText(title);
            dialog.setContentText(content);
            dialog.show();
        }
    }

    /**
     * 展示倒计时弹框
     * @param title 标题
     * @param second 倒计时时间
     * @param buttonText 按钮文案
     * @param contentText 内容文案
     * @param contentExText 内容附加说明文案
     * @param listener 倒计时回调
     */
    public static void showCountDownDialog(String title, int second, String buttonText,
                                           String contentText, String contentExText,
                                           CountDownDialog.CountDownListener listener) {
        // listener may be null; GoldCoinTasks passes null for its wait dialog.
        CountDownDialog dialog = new CountDownDialog(AppGlobals.getForegroundActivity());
        dialog.setTitleText(title);
        dialog.setCountDownSeconds(second);
        dialog.setButtonText(buttonText);
        dialog.setContentText(contentText);
        dialog.setContentExText(contentExText);
        dialog.setListener(listener);
        dialog.show();
    }
}

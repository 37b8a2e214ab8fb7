/*
 * Shows a coin-reward result dialog whose title, coin count, button text, hint and icon come from
 * setters and are applied once in setupViews when onCreate runs, so they must be set before the
 * first show(). An empty title, button text or hint hides its view. A button tap dismisses the
 * dialog, calls the CoinGotListener, then logs a click event whose label is chosen by matching the
 * button text against string resources. The close view dismisses and logs its own event, and
 * show() logs a page-view event on every call.
 */
package com.dalneno.adsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.felinkadsdk.R;

import nordaria.app.AppGlobals;
import nordaria.reflect.AppReflectBridge;

public class CoinGotDialog extends Dialog {

    private String title;
    private int coinNum;
    private String buttonText;
    private String hintText;
    private int iconRes;
    private CoinGotListener listener;

    public CoinGotDialog(Context context) {
        super(context, R.style.transparent_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gold_coin_got_tip);
        setupViews();
    }

    private void setupViews() {
        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        TextView coinNumView = (TextView) findViewById(R.id.gold_coin_num);
        // Fills the resource format string with coinNum as its only argument; with no setCoinNum
        // call the count shown is 0.
        coinNumView.setText(String.format(getContext().getString(R.string.gold_coin_num), coinNum));
        // Only a positive resource id replaces the icon; 0, the default when setIconRes is never
        // called, keeps the layout's own image.
        if (iconRes > 0) {
            ImageView dialogTitleIcon = (ImageView) findViewById(R.id.dialog_title_icon);
            dialogTitleIcon.setImageResource(iconRes);
        }

        TextView buttonView = (TextView) findViewById(R.id.dialog_btn);
        // An empty or null button text hides the button, so the click handler and its analytics
        // below only run when text was set.
        if (TextUtils.isEmpty(buttonText)) {
            buttonView.setVisibility(View.GONE);
        } else {
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setText(buttonText);
        }
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the listener runs with the dialog
                // already closing.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
                if (!TextUtils.isEmpty(buttonText)) {
                    // The label is chosen in this order: a prefix match on the open-reminder
                    // string, then exact matches on the more and double strings, and anything else
                    // counts as the fixed reward. For example, a button text equal to the
                    // coin_extra_task_double resource logs the extra_double label.
                    if (buttonText.startsWith(getResString(R.string.sign_in_result_btn_open_reminder))) {
                        // 开启提醒
                        Analytics.onEvent(AppGlobals.getContext(), 52000003, R.string.gold_coin_got_dialog_click_open_reminder);
                    } else if (getResString(R.string.coin_extra_task_more).equals(buttonText)) {
                        // 领取更多
                        Analytics.onEvent(AppGlobals.getContext(), 52000003, R.string.gold_coin_got_dialog_click_earn_more);
                    } else if (getResString(R.string.coin_extra_task_double).equals(buttonText)) {
                        // 2倍领取
                        Analytics.onEvent(AppGlobals.getContext(), 52000003, R.string.gold_coin_got_dialog_click_extra_double);
                    } else {
                        // 固定领取
                        Analytics.onEvent(AppGlobals.getContext(), 52000003, R.string.gold_coin_got_dialog_click_extra_fixed);
                    }
                }
            }
        });

        TextView hintView = (TextView) findViewById(R.id.dialog_btn_hint);
        if (TextUtils.isEmpty(hintText)) {
            hintView.setVisibility(View.GONE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hintText);
        }

        // The bridge may return no banner view; the container then stays empty and no bind call is
        // made.
        View adView = AppReflectBridge.getBannerAdView(getContext());
        if (adView != null) {
            ViewGroup adContainer = (ViewGroup) findViewById(R.id.banner_ad_container);
            adContainer.addView(adView);
            AppReflectBridge.bindBannerAd(adView, 19);
        }
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Analytics.onEvent(AppGlobals.getContext(), 52000003, R.string.gold_coin_got_dialog_click_close);
            }
        });
    }

    /**
     * Resolves a string through the dialog's context; the click handler compares the button text
     * against these resource texts.
     */
    private String getResString(int resId) {
        return getContext().getResources().getString(resId);
    }

    @Override
    public void show() {
        // The event is logged after super.show() on each call, including repeat shows of the same
        // instance.
        super.show();
        Analytics.onEvent(AppGlobals.getContext(), 52000003, R.string.gold_coin_got_dialog_pv);
    }

    public void setTitleText(String text) {
        this.title = text;
    }

    public void setCoinNum(int num) {
        this.coinNum = num;
    }

    public void setButtonText(String text) {
        this.buttonText = text;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setIconRes(int iconRes) { this.iconRes = iconRes; }

    public void setListener(CoinGotListener listener) {
        this.listener = listener;
    }

    /*=========================== Interface API ===========================*/

    public interface CoinGotListener {
        void onConfirm();
    }
}

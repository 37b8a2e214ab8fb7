/*
 * Shows a titled dialog with two optional content lines, an optional button label and a seconds
 * countdown that ticks once per second on a Handler until it reaches zero. All values come from
 * setters and are applied in setupViews when onCreate runs. A dismiss listener installed there
 * removes the pending tick, so the countdown stops however the dialog closes. Showing the dialog
 * and tapping close each log an analytics event.
 */
package com.dalneno.adsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.felinkadsdk.R;

import nordaria.app.AppGlobals;
import nordaria.format.ValueFormatter;
import nordaria.reflect.AppReflectBridge;

public class CountDownDialog extends Dialog {

    private String title;
    private String buttonText;
    private String content;
    private String contentEx;
    private CountDownListener listener;

    /**
     * The tick task decrements this field in place, so after onCreate it holds the seconds still
     * remaining.
     */
    private int countDownSeconds;
    private Handler handler;
    private Runnable countDownTask;

    public CountDownDialog(Context context) {
        super(context, R.style.transparent_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gold_coin_count_down);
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
        TextView contentView = (TextView) findViewById(R.id.dialog_content);
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
        TextView contentExView = (TextView) findViewById(R.id.dialog_content_ex);
        if (TextUtils.isEmpty(contentEx)) {
            contentExView.setVisibility(View.GONE);
        } else {
            contentExView.setVisibility(View.VISIBLE);
            contentExView.setText(contentEx);
        }
        final TextView countDownView = (TextView) findViewById(R.id.count_down);
        // A zero or negative value hides the countdown and schedules no ticks.
        if (countDownSeconds > 0) {
            countDownView.setVisibility(View.VISIBLE);
            countDownView.setText(ValueFormatter.formatCountDown(countDownSeconds));

            // A Handler built with no arguments binds to the Looper of the thread running
            // onCreate, so each tick updates the TextView on that same thread.
            handler = new Handler();
            countDownTask = new Runnable() {
                @Override
                public void run() {
                    // Each run decrements before redrawing and posts again only while the value is
                    // still positive. Starting from 3, the view shows 3, then 2, 1 and 0 one
                    // second apart, and nothing is posted after 0.
                    countDownSeconds--;
                    countDownView.setText(ValueFormatter.formatCountDown(countDownSeconds));
                    if (countDownSeconds > 0) {
                        handler.postDelayed(countDownTask, 1000);
                    }
                }
            };
            // The first tick is delayed a full second, so the starting value stays on screen for
            // one second.
            handler.postDelayed(countDownTask, 1000);
        } else {
            countDownView.setVisibility(View.GONE);
        }
        TextView button = (TextView) findViewById(R.id.dialog_btn);
        // Unlike the other texts, an empty button label leaves the button visible with its layout
        // text.
        if (!TextUtils.isEmpty(buttonText)) {
            button.setText(buttonText);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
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
                Analytics.onEvent(AppGlobals.getContext(), 52100001, R.string.timing_treasure_box_count_down_close);
            }
        });
        // Dialog keeps a single dismiss listener, so this replaces any listener set before
        // onCreate. Removing the callbacks here stops a pending tick from updating the view after
        // the dialog closes.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (handler != null && countDownTask != null) {
                    handler.removeCallbacks(countDownTask);
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Logged after super.show() on every call.
        Analytics.onEvent(AppGlobals.getContext(), 52100001, R.string.timing_treasure_box_count_down_dialog_pv);
    }

    public void setTitleText(String text) {
        this.title = text;
    }

    public void setCountDownSeconds(int seconds) {
        this.countDownSeconds = seconds;
    }

    public void setButtonText(String text) {
        this.buttonText = text;
    }

    public void setContentText(String text) {
        this.content = text;
    }

    public void setContentExText(String text) {
        this.contentEx = text;
    }

    public void setListener(CountDownListener listener) {
        this.listener = listener;
    }

    /*=========================== Interface API ===========================*/

    public interface CountDownListener {
        void onConfirm();
    }
}

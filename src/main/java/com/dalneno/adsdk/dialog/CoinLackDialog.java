/*
 * Shows how many coins are needed against how many are available, with a confirm button that runs
 * a CoinLackListener and a close button that runs an optional second one. Both counts and both
 * listeners are read in setupViews during onCreate. If no confirm listener is set by then, a
 * built-in default is used that launches the main activity class with a tab-jump action bundle and
 * then finishes the current activity.
 */
package com.dalneno.adsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.felinkadsdk.R;

import nordaria.common.ActivityLauncher;
import nordaria.app.AppGlobals;
import nordaria.reflect.AppReflectBridge;

import org.json.JSONObject;

public class CoinLackDialog extends Dialog {

    private int coinNeed;
    private int coinAvailable;

    private CoinLackListener confirmListener;
    private CoinLackListener closeListener;
    /**
     * The default confirm action builds a bundle with the action string, index 4 and data set to
     * an empty JSON object ("{}"). It puts that bundle into an intent extra for the named activity
     * class, launches the intent, then finishes whichever activity the bridge reports as current,
     * if there is one.
     */
    private CoinLackListener defaultListener = new CoinLackListener() {
        @Override
        public void onAction() {
            final Bundle bundle = new Bundle();
            bundle.putString("action", "intent.jump.to.tab");
            bundle.putInt("index", 4);
            JSONObject jsonObject = new JSONObject();
            bundle.putString("data", jsonObject.toString());

            Intent intent = new Intent();
            intent.setClassName(AppGlobals.getContext(), "com.dalneno.videopaper.activity.MainActivity");
            intent.putExtra("extra_action_event", bundle);
            ActivityLauncher.launch(AppGlobals.getContext(), intent);

            Activity curAct = AppReflectBridge.getCurActivity();
            if (curAct != null) {
                curAct.finish();
            }
        }
    };

    public CoinLackDialog(Context context) {
        super(context, R.style.transparent_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gold_coin_lack_tip);
        setupViews();
    }

    private void setupViews() {
        TextView coinNeedView = (TextView) findViewById(R.id.gold_coin_num_need);
        // Both counts are shown as plain integers, and a count that was never set shows 0.
        coinNeedView.setText(String.valueOf(coinNeed));

        TextView coinAvailableView = (TextView) findViewById(R.id.gold_coin_num_available);
        coinAvailableView.setText(String.valueOf(coinAvailable));

        // The default is used when the field is null at onCreate, including after an explicit
        // null. The click handler reads the field at tap time, so a listener set after onCreate
        // replaces the default.
        if (confirmListener == null) {
            confirmListener = defaultListener;
        }

        findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onAction();
                }
            }
        });

        // With no banner view from the bridge, nothing is added or bound.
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
                // Close has no default action; with no close listener a tap only dismisses.
                if (closeListener != null) {
                    closeListener.onAction();
                }
            }
        });
    }

    public void setCoinNeed(int num) {
        this.coinNeed = num;
    }

    public void setCoinAvailable(int num) {
        this.coinAvailable = num;
    }

    public void setConfirmListener(CoinLackListener listener) {
        this.confirmListener = listener;
    }

    public void setCloseListener(CoinLackListener listener) {
        this.closeListener = listener;
    }

    /*=========================== Interface API ===========================*/

    public interface CoinLackListener {
        void onAction();
    }
}

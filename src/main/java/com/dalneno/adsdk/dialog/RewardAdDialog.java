/*
 * Dialog that offers a reward video in exchange for a feature, with optional gold-coin and decline
 * choices and a banner ad. The positive button notifies the Callback2 and starts a rewarded video
 * load behind a loading spinner. The video is shown as soon as the SDK reports it present. A
 * reward closes this dialog and calls onRewarded at once, and onAdDismissed2 follows when the
 * video is closed afterwards. setGoldCoinAmount must be called before the dialog is first shown,
 * because only onCreate reads the amount.
 */
package com.dalneno.adsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.felinkadsdk.R;
import nordaria.reflect.AppReflectBridge;
import nordaria.log.ErrorLogger;

public class RewardAdDialog extends Dialog {

    private TextView positiveButton, negativeButton;
    private TextView titleView;
    private View goldCoinLayout;
    private TextView goldCoinText;

    /**
     * Created on the first positive press and reused by later presses on the same dialog.
     */
    private NordaRia rewardAd;

    private String positiveText;
    private String negativeText;
    private String titleText;

    private String placementId;
    private Activity activity;
    /**
     * May be null; every call on it is guarded.
     */
    private Callback2 callback;

    /**
     * Zero by default, which keeps the gold-coin row hidden and the negative button visible.
     */
    private long goldCoinAmount;

    private ProgressDialog loadingDialog;

    public RewardAdDialog(Activity context, String placementId, String titleText, String positiveText, String negativeText, Callback2 callback) {
        super(context, R.style.Dialog_No_Anim);
        this.activity = context;
        this.placementId = placementId;
        this.titleText = titleText;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.callback = callback;

        // Created with the dialog and reused for every load the dialog starts.
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(activity.getResources().getString(R.string.data_loading));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fuction_select_via_award_ad);

        titleView = (TextView) findViewById(R.id.tv_title);
        positiveButton = (TextView) findViewById(R.id.tv_positive);
        negativeButton = (TextView) findViewById(R.id.tv_negative);

        goldCoinLayout = findViewById(R.id.layout_gold_coin_exchange);
        goldCoinText = (TextView) findViewById(R.id.tv_gold_coin_exchange);
        // A positive amount replaces the negative button with the gold-coin row. Example: an
        // amount of 50 fills the string with "50".
        if(goldCoinAmount > 0) {
            negativeButton.setVisibility(View.GONE);
            goldCoinLayout.setVisibility(View.VISIBLE);

            goldCoinText.setText(getContext().getResources().getString(R.string.function_hide_watermask_gold_coin_exchange, String.valueOf(goldCoinAmount)));
        }

        // Null or empty texts keep whatever the layout already shows.
        if (!TextUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }

        if (!TextUtils.isEmpty(positiveText)) {
            positiveButton.setText(positiveText);
        }

        if (!TextUtils.isEmpty(negativeText)) {
            negativeButton.setText(negativeText);
        }

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        positiveButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback hears of the confirm before the load starts, and every press starts
                // another load.
                if(callback != null) callback.onConfirm();
                loadRewardAd();
            }
        });

        goldCoinLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies the callback; the dialog stays open.
                if(callback != null) callback.onGoldCoinClick();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) callback.onNegative();
                // Dismisses after the callback, whereas the close icon dismisses without any
                // callback.
                dismiss();
            }
        });

        // If the bridge returns null, the banner container stays empty.
        View bannerView = AppReflectBridge.createNativeAdBannerView(getContext());
        if(bannerView != null) {
            final ViewGroup bannerContainer = (ViewGroup) findViewById(R.id.banner_ad_container);
            bannerContainer.addView(bannerView);
            AppReflectBridge.loadAd(bannerView, 19);
        }
    }

    /**
     * Read only in onCreate, so it has effect only before the dialog is first shown.
     */
    public void setGoldCoinAmount(long goldCoinAmount) {
        this.goldCoinAmount = goldCoinAmount;
    }

    /**
     * Each call builds a fresh listener with its own rewarded flag, while the NordaRia instance is
     * reused.
     */
    private void loadRewardAd() {
        // The spinner stays up until onAdPresent or onAdFailed hides it; no other event hides it.
        showLoading();

        RewardVideoAdListener listener = new RewardVideoAdListener() {
            private boolean rewarded = false;
            @Override
            public void onVideoDownloadSuccess() {
                Log.d("xxx", "loadRewardVideoAd onVideoDownloadSuccess");

            }

            @Override
            public void onVideoDownloadFailed() {
                Log.d("xxx", "loadRewardVideoAd onVideoDownloadFailed");

            }

            @Override
            public void onReward() {
                Log.d("xxx", "loadRewardVideoAd onReward");
                // The dialog closes and onRewarded fires at reward time, while the video may still
                // be on screen.
                dismiss();
                rewarded = true;
                if(callback != null) callback.onRewarded();
            }

            @Override
            public void onAdPresent() {
                // Hides the spinner before handing the activity to the SDK to show the video.
                hideLoading();
                Log.d("xxx", "loadRewardVideoAd onAdPresent");
                rewardAd.showRewardVideoAd(activity);
            }

            @Override
            public void onAdDismissed() {
                Log.d("xxx", "loadRewardVideoAd onAdDismissed");
                // onAdDismissed2 fires only if onReward came first, and at most once per listener.
                if(rewarded) {
                    rewarded = false;
                    if(callback != null) callback.onAdDismissed2();
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d("xxx", "loadRewardVideoAd onVideoComplete");
            }

            @Override
            public void onAdFailed(String errorMsg) {
                // A failure leaves the dialog open, so the positive button can start another load.
                hideLoading();
                Toast.makeText(activity, R.string.ad_load_fail, Toast.LENGTH_SHORT).show();
                Log.d("xxx", "loadRewardVideoAd onAdFailed: " + errorMsg);
            }

            @Override
            public void onAdClick() {
                Log.d("xxx", "loadRewardVideoAd onAdClick");
            }

            @Override
            public boolean onNordaRiaClickCallBack(String packName, Object extra) {
                return false;
            }
        };

        AdSetting adSetting = new AdSetting.Builder(placementId).setContext(activity).build();
        if (rewardAd == null) {
            rewardAd = new NordaRia();
        }
        rewardAd.loadRewardVideoAd(adSetting, listener);
    }

    private void showLoading() {
        try {
            // Any exception from showing is logged instead of propagating to the click handler.
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        } catch(Exception e) {
            ErrorLogger.logError(e);
        }
    }

    private void hideLoading() {
        try {
            // Dismisses only a spinner that is showing, so a second call does nothing.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch(Exception e) {
            ErrorLogger.logError(e);
        }
    }

    /**
     * Dialog events: the three button presses, the reward itself, and the close of a rewarded
     * video.
     */
    public static interface Callback2 {
        void onConfirm();

        void onNegative();

        void onGoldCoinClick();

        void onAdDismissed2();

        void onRewarded();
    }
}

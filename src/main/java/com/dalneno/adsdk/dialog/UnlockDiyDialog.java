/*
 * Dialog for unlocking an item by watching a reward video, with a buy-VIP choice, an optional
 * gold-coin price and a banner ad. The unlock button notifies the UnlockCallback and loads a
 * rewarded video behind a loading spinner, showing it when the SDK reports it present. On reward
 * the dialog closes and onRewarded is called at once. onAdDismissed3 follows when the video is
 * then closed. Only onCreate reads the gold-coin price, so setGoldCoinPrice must come before the
 * first show.
 */
package com.dalneno.adsdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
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

public class UnlockDiyDialog extends Dialog {

    /**
     * Null until the first unlock press; later presses reuse it.
     */
    private NordaRia rewardAd;

    private TextView unlockButton;
    private TextView buyVipButton;
    private View goldCoinLayout;
    private TextView goldCoinText;

    private String placementId;
    private Activity activity;
    private UnlockCallback callback;

    /**
     * Only a positive price makes the gold-coin row visible; zero leaves the row as the layout
     * defines it.
     */
    private long goldCoinPrice;

    private ProgressDialog loadingDialog;

    public UnlockDiyDialog(Activity context, String placementId, UnlockCallback callback) {
        super(context, R.style.Dialog_No_Anim);
        this.activity = context;
        this.placementId = placementId;
        this.callback = callback;

        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setMessage(activity.getResources().getString(R.string.data_loading));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fuction_unlock_diy);

        unlockButton = (TextView) findViewById(R.id.tv_unlock);
        buyVipButton = (TextView) findViewById(R.id.tv_buy_vip);
        goldCoinLayout = findViewById(R.id.layout_gold_coin_unlock);
        goldCoinText = (TextView) findViewById(R.id.tv_gold_coin_unlock);
        // The buy-VIP button stays visible next to the gold-coin row. Example: a price of 30
        // formats the button string with "30".
        if(goldCoinPrice > 0) {
            goldCoinLayout.setVisibility(View.VISIBLE);
            goldCoinText.setText(getContext().getResources().getString(R.string.gold_coin_unlock_btn, String.valueOf(goldCoinPrice)));
        }

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        unlockButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is notified first, then every press starts a new load.
                if(callback != null) callback.onUnlock();
                loadRewardAd();
            }
        });

        // The gold-coin and buy-VIP presses only notify the callback, and neither closes the
        // dialog.
        goldCoinLayout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) callback.onGoldCoinUnlock();
            }
        });

        buyVipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(callback != null) callback.onBuyVip();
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
     * Each call builds a fresh listener with its own rewarded flag, while the NordaRia instance is
     * reused.
     */
    private void loadRewardAd() {
        // The spinner stays up until onAdPresent or onAdFailed hides it.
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
                // The dialog is closed at reward time, so onAdDismissed3 later runs with this
                // dialog already gone.
                dismiss();
                rewarded = true;
                if(callback != null) callback.onRewarded();
            }

            @Override
            public void onAdPresent() {
                // Hides the spinner before passing the activity to the SDK to show the video.
                hideLoading();
                Log.d("xxx", "loadRewardVideoAd onAdPresent");
                rewardAd.showRewardVideoAd(activity);
            }

            @Override
            public void onAdDismissed() {
                Log.d("xxx", "loadRewardVideoAd onAdDismissed");
                // onAdDismissed3 fires only after a reward, and at most once per listener.
                if(rewarded) {
                    rewarded = false;
                    if (callback != null) callback.onAdDismissed3();
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d("xxx", "loadRewardVideoAd onVideoComplete");
            }

            @Override
            public void onAdFailed(String errorMsg) {
                // A failure keeps the dialog open, so the unlock button can start another load.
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

    /**
     * Has effect only if called before onCreate runs.
     */
    public void setGoldCoinPrice(long goldCoinPrice) {
        this.goldCoinPrice = goldCoinPrice;
    }

    private void showLoading() {
        try {
            // Any exception from showing is logged instead of reaching the click handler.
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
     * Dialog events: the unlock, gold-coin and buy-VIP presses, the reward, and the close of a
     * rewarded video.
     */
    public static interface UnlockCallback {
        void onUnlock();

        void onGoldCoinUnlock();

        void onBuyVip();

        void onAdDismissed3();

        void onRewarded();
    }
}

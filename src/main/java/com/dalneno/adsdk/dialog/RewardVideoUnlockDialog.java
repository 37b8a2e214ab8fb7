/*
 * Lets the user unlock a feature by watching a rewarded video. Tapping unlock notifies the
 * UnlockListener, shows a loading dialog and starts loading the ad for adId; once the ad is ready,
 * the loading dialog is hidden and the video is shown on the stored Activity. Earning the reward
 * dismisses this dialog and calls onReward2, and a later ad dismissal calls onDismissed only if a
 * reward was earned. A failed load hides the loading dialog and shows a toast.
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

public class RewardVideoUnlockDialog extends Dialog {
    private Activity activity;
    private String adId;
    private String title;
    private TextView unlockButton;
    private TextView titleView;
    private UnlockListener listener;
    /**
     * Created in the constructor, so it exists before the first tap; it is shown on every load and
     * hidden on present or failure.
     */
    private ProgressDialog loadingDialog;
    /**
     * Created on the first unlock tap and reused for later taps.
     */
    private NordaRia rewardAd;

    public RewardVideoUnlockDialog(Activity context, String adId, String title, UnlockListener listener) {
        super(context, R.style.Dialog_No_Anim);
        this.activity = context;
        this.adId = adId;
        this.title = title;
        this.listener = listener;

        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(context.getResources().getString(R.string.data_loading));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fuction_unlock_set_wallpaper);

        unlockButton = (TextView) findViewById(R.id.tv_unlock);
        titleView = (TextView) findViewById(R.id.tv_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        unlockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onUnlock fires on every tap, before the load starts, whether or not the ad later
                // succeeds.
                if (listener != null) {
                    listener.onUnlock();
                }
                loadRewardVideoAd();
            }
        });
        View adView = AppReflectBridge.getBannerAdView(getContext());
        if (adView != null) {
            ViewGroup adContainer = (ViewGroup) findViewById(R.id.banner_ad_container);
            adContainer.addView(adView);
            AppReflectBridge.bindBannerAd(adView, 19);
        }
    }

    private void loadRewardVideoAd() {
        showLoading();
        RewardVideoAdListener rewardVideoAdListener = new RewardVideoAdListener() {
            // A per-load flag set by onReward and read by onAdDismissed, so a video closed before
            // the reward never triggers onDismissed.
            private boolean isReward;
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
                // Closes the unlock dialog as soon as the reward arrives, before the listener
                // runs.
                dismiss();
                isReward = true;
                if (listener!= null) {
                    listener.onReward2();
                }
            }

            @Override
            public void onAdPresent() {
                hideLoading();
                Log.d("xxx", "loadRewardVideoAd onAdPresent");
                // The video is shown only from this callback, after loading completes; rewardAd is
                // already set because it is assigned before loadRewardVideoAd is called.
                rewardAd.showRewardVideoAd(activity);
            }

            @Override
            public void onAdDismissed() {
                Log.d("xxx", "loadRewardVideoAd onAdDismissed");
                // Cleared after use, so a second dismissal callback from the same load does not
                // call onDismissed again.
                if (isReward) {
                    isReward = false;
                    if (listener!= null) {
                        listener.onDismissed();
                    }
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d("xxx", "loadRewardVideoAd onVideoComplete");
            }

            @Override
            public void onAdFailed(String s) {
                hideLoading();
                // On failure the unlock dialog stays open, so the user can tap again and start a
                // fresh load.
                Toast.makeText(activity, R.string.ad_load_fail, Toast.LENGTH_SHORT).show();
                Log.d("xxx", "loadRewardVideoAd onAdFailed: " + s);
            }

            @Override
            public void onAdClick() {
                Log.d("xxx", "loadRewardVideoAd onAdClick");
            }

            @Override
            public boolean onNordaRiaClickCallBack(String s, Object o) {
                // Returns false for every click callback.
                return false;
            }
        };
        AdSetting adSetting = new AdSetting.Builder(adId).setContext(activity).build();
        // One NordaRia instance is created on the first tap and reused. Every load still gets its
        // own listener.
        if (rewardAd == null) {
            rewardAd = new NordaRia();
        }
        rewardAd.loadRewardVideoAd(adSetting, rewardVideoAdListener);
    }

    private void showLoading() {
        // An exception while showing is logged, not thrown, so the ad load that follows still
        // starts.
        try {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void hideLoading() {
        try {
            // Dismisses only while the dialog is showing, so a second hide call has no effect.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public interface UnlockListener {
        void onUnlock();
        void onReward2();
        void onDismissed();
    }
}

/*
 * Loads a rewarded video for a placement, shows it as soon as the SDK reports it present, and
 * passes a reward to one static RewardCallback after the video is dismissed. All state is static,
 * so only one load-and-show cycle is tracked at a time. Each load that passes its checks clears
 * rewardListener and rewardShowing. setRewardListener must therefore be called after
 * loadRewardVideo for the reward to reach that listener.
 */
package com.dalneno.adsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.NordaRia;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.corelib.ad.RewardCallback;
import com.dalneno.felinkadsdk.R;
import nordaria.reflect.AppReflectBridge;
import nordaria.app.AppGlobals;

public class RewardVideoHelper {

    /**
     * Cleared by every load that passes the early returns; read only in onAdDismissed.
     */
    public static RewardCallback rewardListener;

    public static void setRewardListener(RewardCallback listener) {
        rewardListener = listener;
    }

    /**
     * True from onAdPresent until onAdDismissed. A failed load leaves it false because the load
     * resets it first.
     */
    public static boolean rewardShowing = false;

    public static void loadRewardVideo(final Activity context, final String posId) {
        loadRewardVideo(context, posId, false);
    }

    public static void loadRewardVideo(final Activity context, final String posId, boolean forceLoad) {
        // A null activity or empty placement id returns before any state is reset.
        if (context == null || TextUtils.isEmpty(posId)) {
            return;
        }
        // A VIP login skips the load unless forceLoad is true. The previous listener and flag are
        // then left as they were.
        if(AppReflectBridge.isVipLogined() && !forceLoad) {
            return;
        }

        rewardShowing = false;
        rewardListener = null;

        //初始化激励视频广告对象
        RewardVideoAdListener listener = new RewardVideoAdListener() {
            // Per-load flag: onReward sets it and onAdDismissed consumes it. The callback
            // therefore never fires for a video closed before the reward.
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
                rewarded = true;
            }

            @Override
            public void onAdPresent() {
                Log.d("xxx", "loadRewardVideoAd onAdPresent");
                // Shows the video through the static rewardAd, which holds the instance that ran
                // this load.
                rewardShowing = true;
                //激励视频广告的展示
                rewardAd.showRewardVideoAd(context);
            }

            @Override
            public void onAdDismissed() {
                Log.d("xxx", "loadRewardVideoAd onAdDismissed");
                rewardShowing = false;
                // Cleared before notifying, so a second dismiss event does not reward twice.
                if(rewarded) {
                    rewarded = false;
                    if(rewardListener != null) {
                        rewardListener.onRewarded();
                    }
                }
            }

            @Override
            public void onVideoComplete() {
                Log.d("xxx", "loadRewardVideoAd onVideoComplete");
            }

            @Override
            public void onAdFailed(String errorMsg) {
                Log.d("xxx", "loadRewardVideoAd onAdFailed: " + errorMsg);
                // Toasts need a thread with a looper, so the message is posted to the main thread.
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppGlobals.getContext(), R.string.ad_load_fail, Toast.LENGTH_SHORT).show();
                    }
                });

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

        //构建广告资源位的对象
        AdSetting adSetting = new AdSetting.Builder(posId).setContext(context).build();

        // One NordaRia is reused across loads. onAdPresent reads this static field, so it shows
        // through the current instance.
        if (rewardAd == null) {
            rewardAd = new NordaRia();
        }
        // Each load passes a new listener, so the reward flag starts false every time.
        rewardAd.loadRewardVideoAd(adSetting, listener);
    }

    /**
     * Null until the first load that passes the early returns.
     */
    private static NordaRia rewardAd;
}

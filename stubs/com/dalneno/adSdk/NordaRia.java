package com.dalneno.adSdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.dalneno.adSdk.adListener.ContentAllianceListener;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.adSdk.adListener.SplashAdListener;
import com.dalneno.adSdk.adPlatform.NordaRiaPlatform;
import com.dalneno.adSdk.request.AdRequest;
import com.dalneno.adSdk.request.RequestManager;
import com.dalneno.adSdk.request.RequestResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import nordaria.adloader.AdItemBase;
import nordaria.adloader.NativeAdManager;
import nordaria.adloader.SplashAdManager;
import nordaria.nativead.BaiduAdapter;
import nordaria.nativead.FallbackAdPlatform;
import nordaria.nativead.PreloadPlatformHandler;

/**
 * Entry of the NordaRia ad SDK: one object per screen that shows ads. Each call asks the config
 * server which ads to try for the placement and hands them to the platforms in order; when none
 * yields an ad, the listener's failure is called.
 */
public class NordaRia {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NativeAdManager nativeAdManager;
    private SplashAdManager splashAdManager;
    /** The platform that took the last reward video config; it shows that video. */
    private AdItemBase rewardPlatform;

    public void loadNativeAd(AdSetting setting, OnNativeAdLoadListener listener) {
        if (nativeAdManager == null || !equal(nativeAdManager.adId, setting.adId)) {
            nativeAdManager = new NativeAdManager(setting);
        }
        nativeAdManager.loadNativeAd(setting.feedAdIsFirstLoad, setting.feedAdRequestAdCount, listener);
    }

    public void showSplashAd(AdSetting setting, SplashAdListener listener) {
        splashAdManager = new SplashAdManager(setting, listener);
    }

    /**
     * The content alliance page comes from the Kuaishou SDK, which is not part of this build.
     */
    public void showContentAlliance(AdSetting setting, final ContentAllianceListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("content alliance is not available");
            }
        });
    }

    public void loadRewardVideoAd(AdSetting setting, final RewardVideoAdListener listener) {
        final Context context = setting.context;
        if (context == null || listener == null) {
            return;
        }
        RequestManager.getInstance().init(context);
        final List<AdItemBase> platforms = new ArrayList<AdItemBase>();
        platforms.add(new NordaRiaPlatform(setting.nordaRiaCheckPermissions));
        platforms.add(new BaiduAdapter());
        platforms.add(new FallbackAdPlatform());
        platforms.add(new PreloadPlatformHandler());
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        new AdRequest().requestAd(context, new AdRequest.OnGetAdListener() {
            @Override
            public void onGetAd(boolean success, final String error, RequestResult result) {
                if (!success || result.itemsList == null) {
                    failOnMain(listener, "request ad config fail " + error);
                    return;
                }
                final LinkedList<Object> configs = new LinkedList<Object>(result.itemsList);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadNextRewardVideo(context, platforms, configs, listener);
                    }
                });
            }
        }, 0, 1, setting.adId, metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Gives the next config some platform takes to that platform; its failure moves on to the
     * config after it.
     */
    private void loadNextRewardVideo(final Context context, final List<AdItemBase> platforms,
                                     final LinkedList<Object> configs, final RewardVideoAdListener listener) {
        while (!configs.isEmpty()) {
            Object config = configs.poll();
            for (AdItemBase platform : platforms) {
                if (platform.isThisTypeAd(config) && platform.checkPermission(context)) {
                    rewardPlatform = platform;
                    platform.loadRewardVideoAd(context, config, new RewardVideoRelay(listener) {
                        @Override
                        public void onAdFailed(final String reason) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (configs.isEmpty()) {
                                        listener.onAdFailed(reason);
                                    } else {
                                        loadNextRewardVideo(context, platforms, configs, listener);
                                    }
                                }
                            });
                        }
                    });
                    return;
                }
            }
        }
        listener.onAdFailed("no platform for the reward video configs");
    }

    public void showRewardVideoAd(Activity activity) {
        if (rewardPlatform != null) {
            rewardPlatform.showRewardVideoAd(activity);
        }
    }

    public void onDestroy() {
        if (rewardPlatform != null) {
            rewardPlatform.onDestroy();
            rewardPlatform = null;
        }
        if (splashAdManager != null) {
            splashAdManager.timeoutHandler.removeMessages(0);
            splashAdManager.countdownHandler.removeMessages(0);
            splashAdManager = null;
        }
        nativeAdManager = null;
    }

    private void failOnMain(final RewardVideoAdListener listener, final String reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(reason);
            }
        });
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Passes every reward video event on to the caller's listener. */
    private abstract static class RewardVideoRelay implements RewardVideoAdListener {
        final RewardVideoAdListener target;

        RewardVideoRelay(RewardVideoAdListener target) {
            this.target = target;
        }

        @Override
        public void onAdClick() {
            target.onAdClick();
        }

        @Override
        public void onVideoDownloadSuccess() {
            target.onVideoDownloadSuccess();
        }

        @Override
        public void onVideoDownloadFailed() {
            target.onVideoDownloadFailed();
        }

        @Override
        public void onReward() {
            target.onReward();
        }

        @Override
        public void onAdPresent() {
            target.onAdPresent();
        }

        @Override
        public void onAdDismissed() {
            target.onAdDismissed();
        }

        @Override
        public void onVideoComplete() {
            target.onVideoComplete();
        }

        @Override
        public boolean onNordaRiaClickCallBack(String data, Object ad) {
            return target.onNordaRiaClickCallBack(data, ad);
        }
    }
}

// Stand-in for the NordaRia ad SDK's entry (com.dalneno.adSdk.NordaRia), which is not served.
// It has no ads: every load answers "no ad" at once, on the main thread.
package com.dalneno.adSdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.dalneno.adSdk.adListener.AdListener;
import com.dalneno.adSdk.adListener.ContentAllianceListener;
import com.dalneno.adSdk.adListener.RewardVideoAdListener;
import com.dalneno.adSdk.adListener.SplashAdListener;

public class NordaRia {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void loadNativeAd(AdSetting setting, final OnNativeAdLoadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFail("no ad");
            }
        });
    }

    public void showSplashAd(AdSetting setting, SplashAdListener listener) {
        noAd(listener);
    }

    public void showContentAlliance(AdSetting setting, ContentAllianceListener listener) {
        noAd(listener);
    }

    public void loadRewardVideoAd(AdSetting setting, RewardVideoAdListener listener) {
        noAd(listener);
    }

    /** No reward video was ever loaded, so there is none to show. */
    public void showRewardVideoAd(Activity activity) {
    }

    public void onDestroy() {
    }

    private void noAd(final AdListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad");
            }
        });
    }
}

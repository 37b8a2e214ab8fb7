// Stand-in for the NordaRia ad SDK (com.dalneno.adSdk.adListener.RewardVideoAdListener), which is not served.
package com.dalneno.adSdk.adListener;

public interface RewardVideoAdListener extends AdListener {
    void onAdClick();

    void onVideoDownloadSuccess();

    void onVideoDownloadFailed();

    void onReward();

    void onAdPresent();

    void onAdDismissed();

    void onVideoComplete();

    boolean onNordaRiaClickCallBack(String data, Object ad);
}

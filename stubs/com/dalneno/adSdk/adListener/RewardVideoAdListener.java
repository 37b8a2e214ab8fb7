package com.dalneno.adSdk.adListener;

/**
 * Reward video events: the reward is granted through onReward only when the video was watched.
 */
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

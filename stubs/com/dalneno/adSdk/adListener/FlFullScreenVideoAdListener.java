package com.dalneno.adSdk.adListener;

public interface FlFullScreenVideoAdListener extends AdListener {
    void onAdClick();

    void onVideoComplete();

    void onSkippedVideo();

    void onAdDismissed();

    void onAdPresent();

    boolean onNordaRiaClickCallBack(String data, Object ad);
}

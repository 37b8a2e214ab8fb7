package com.dalneno.adSdk.adListener;

public interface InterstitialAdListener extends AdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    boolean onNordaRiaClickCallBack(String data, Object ad);
}

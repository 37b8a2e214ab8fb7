// Stand-in for the NordaRia ad SDK (com.dalneno.adSdk.adListener.InterstitialAdListener), which is not served.
package com.dalneno.adSdk.adListener;

public interface InterstitialAdListener extends AdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();

    boolean onNordaRiaClickCallBack(String data, Object ad);
}

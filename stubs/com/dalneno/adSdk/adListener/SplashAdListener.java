// Stand-in for the NordaRia ad SDK (com.dalneno.adSdk.adListener.SplashAdListener), which is not served.
package com.dalneno.adSdk.adListener;

public interface SplashAdListener extends AdListener {
    void onAdDismissed();

    void onAdPresent();

    void onAdClick();

    boolean onNordaRiaClickCallBack(String data, Object ad);
}

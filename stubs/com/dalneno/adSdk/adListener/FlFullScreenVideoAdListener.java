// Stand-in for the NordaRia ad SDK (com.dalneno.adSdk.adListener.FlFullScreenVideoAdListener), which is not served.
package com.dalneno.adSdk.adListener;

public interface FlFullScreenVideoAdListener extends AdListener {
    void onAdClick();

    void onVideoComplete();

    void onSkippedVideo();

    void onAdDismissed();

    void onAdPresent();

    boolean onNordaRiaClickCallBack(String data, Object ad);
}

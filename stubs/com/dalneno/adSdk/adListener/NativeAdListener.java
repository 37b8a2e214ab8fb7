// Stand-in for the NordaRia ad SDK (com.dalneno.adSdk.adListener.NativeAdListener), which is not served.
package com.dalneno.adSdk.adListener;

public interface NativeAdListener extends AdListener {
    void onAdPresent();

    void onVideoStart();

    void onVideoResume();

    void onVideoPause();

    void onVideoLoad();

    void onVideoCompleted();

    void onVideoError(String errorMessage);

    void onADError(String errorMessage);

    void onAdClick();

    boolean onNordaRiaClickCallBack(String data, Object ad);
}

package com.dalneno.adSdk.adListener;

/**
 * Events of one native (feed) ad item after it was bound to a view.
 */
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

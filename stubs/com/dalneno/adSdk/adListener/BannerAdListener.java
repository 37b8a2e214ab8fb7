// Stand-in for the NordaRia ad SDK (com.dalneno.adSdk.adListener.BannerAdListener), which is not served.
package com.dalneno.adSdk.adListener;

public interface BannerAdListener extends AdListener {
    void onAdClosed();

    void onAdPresent();

    void onAdClick();

    /**
     * Lets the host take a click on a NordaRia ad (data: package or link); true when it handled it.
     */
    boolean onNordaRiaClickCallBack(String data, Object ad);
}

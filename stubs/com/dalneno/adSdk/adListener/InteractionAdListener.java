// Stand-in for the NordaRia ad SDK (com.dalneno.adSdk.adListener.InteractionAdListener), which is not served.
package com.dalneno.adSdk.adListener;

public interface InteractionAdListener extends AdListener {
    void onAdClick();

    /**
     * The ad's landing activity was closed; packageName is the app it promoted.
     */
    void onAdActivityClose(String packageName);

    void onAdPresent();

    boolean onNordaRiaClickCallBack(String data, Object ad);
}

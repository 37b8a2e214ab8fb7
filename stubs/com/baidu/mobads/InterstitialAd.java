// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads), which is not served: it has no ads, so every load fails at once.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private final String adPlaceId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdFailed("no ad for " + adPlaceId);
        }
    }

    /** No ad is ever loaded. */
    public boolean isAdReady() {
        return false;
    }

    public void showAd(Activity activity) {
        loadAd();
    }

    public void destroy() {
        listener = null;
    }
}

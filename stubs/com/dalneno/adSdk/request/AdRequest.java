// Stand-in for the NordaRia ad SDK's config request (com.dalneno.adSdk.request.AdRequest), which
// is not served. There is no ad config server: every request answers "no ad" at once.
package com.dalneno.adSdk.request;

import android.content.Context;

public class AdRequest {

    public interface OnGetAdListener {
        void onGetAd(boolean success, String error, RequestResult result);
    }

    public void requestAd(Context context, OnGetAdListener listener, int adType, int count, String adId,
                          int width, int height) {
        listener.onGetAd(false, "no ad", null);
    }
}

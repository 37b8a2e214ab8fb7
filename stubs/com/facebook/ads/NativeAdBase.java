// Stand-in for Facebook Audience Network's com.facebook.ads.NativeAdBase (SDK not served): the
// network is not served, so every load answers "no ad" at once.
package com.facebook.ads;

import android.content.Context;

public abstract class NativeAdBase implements Ad {

    public enum MediaCacheFlag {
        NONE,
        ALL
    }

    private NativeAdListener adListener;

    protected NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(MediaCacheFlag flag) {
        if (adListener != null) {
            adListener.onError(this, AdError.NO_FILL);
        }
    }
}

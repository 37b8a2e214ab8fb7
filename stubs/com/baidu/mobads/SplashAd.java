// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads), which is not served: it has no ads, so every load fails at once.
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    private static String appSid;
    private static int maxVideoCacheMb;

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public static void setMaxVideoCacheCapacityMb(int mb) {
        maxVideoCacheMb = mb;
    }

    /** Starts loading at once; with no ad the listener hears the failure on the main thread. */
    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, final String adPlaceId, boolean canClick) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad for " + adPlaceId);
            }
        });
    }
}

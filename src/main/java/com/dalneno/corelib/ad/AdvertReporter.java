package com.dalneno.corelib.ad;

import android.content.Context;
import android.os.Handler;

import com.dian91.ad.AdvertSDKManager;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Reports what happened to an advert to the ad SDK: shown, clicked, and how far its video was
 * played (a show is counted again once half of the video was watched).
 */
public class AdvertReporter {

    private static final AdvertReporter INSTANCE = new AdvertReporter();

    private final Set<AdvertSDKManager.AdvertInfo> halfPlayReported =
            Collections.newSetFromMap(new WeakHashMap<AdvertSDKManager.AdvertInfo, Boolean>());

    public static AdvertReporter getInstance() {
        return INSTANCE;
    }

    public void reportShow(Context context, AdvertSDKManager.AdvertInfo info) {
        if (info != null) {
            AdvertSDKManager.showAdvert(context, null, info);
        }
    }

    public void reportClick(Context context, AdvertSDKManager.AdvertInfo info) {
        if (info != null) {
            AdvertSDKManager.onAdvertClick(context, info);
        }
    }

    /** A click handled by the SDK (e.g. opening the advert's app or download) on the handler. */
    public void reportClick(Context context, Handler handler, AdvertSDKManager.AdvertInfo info) {
        if (info != null) {
            AdvertSDKManager.onAdvertClick(context, info);
            AdvertSDKManager.handleAdvert(context, handler, info);
        }
    }

    /** progress is the played part of the video from 0 to 1 (above 1 at the start of a play). */
    public void reportPlayProgress(Context context, AdvertSDKManager.AdvertInfo info, float progress) {
        if (info != null && progress >= 0.5f && (progress > 1f || halfPlayReported.add(info))) {
            AdvertSDKManager.showAdvert(context, null, info);
        }
    }
}

package com.dalneno.corelib.ad;

import com.dian91.ad.AdvertSDKManager;

/**
 * Told how an ad went: a reward ad completed (onComplete); a splash ad ready with its advert
 * (onAdReady), its image to be shown (showAdImage), and finished, clicked or not (onAdFinished).
 * Each receiver overrides the events of its kind of ad.
 */
public interface AdCallback {

    default void onComplete() {
    }

    default void onAdReady(AdvertSDKManager.AdvertInfo info) {
    }

    default void showAdImage() {
    }

    default void onAdFinished(boolean clicked) {
    }
}

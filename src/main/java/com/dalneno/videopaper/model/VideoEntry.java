package com.dalneno.videopaper.model;

import com.dian91.ad.AdvertSDKManager;

/**
 * An entry of a video list handed to the detail player: a video, or an ad placed in the list.
 */
public interface VideoEntry {
    String getId();

    AdvertSDKManager.AdvertInfo getAdvertInfo();

    /**
     * A promoted entry is not one of the list's own videos, so the player skips it.
     */
    boolean isPromoted();

    boolean isAd();

    /** The id under the name the player uses. */
    default String getResId() {
        return getId();
    }

    default boolean isAdvert() {
        return isAd();
    }

    /** Left out of the player's list. */
    default boolean isHidden() {
        return isPromoted();
    }
}

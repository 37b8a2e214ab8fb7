// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads), which is not served: it has no ads, so every load fails at once.
package com.baidu.mobads.rewardvideo;

import android.content.Context;

public class RewardVideoAd {

    public interface RewardVideoAdListener {
        void onAdFailed(String reason);

        void onAdShow();

        void onAdClick();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdClose(float playProgress);
    }

    private final String adPlaceId;
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        listener.onAdFailed("no ad for " + adPlaceId);
    }

    /** No video is ever loaded. */
    public boolean isReady() {
        return false;
    }

    public void show() {
        load();
    }

    public void resume() {
    }

    public void pause() {
    }
}

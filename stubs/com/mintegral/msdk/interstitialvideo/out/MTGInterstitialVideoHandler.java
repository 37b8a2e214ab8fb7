// Stand-in for Mintegral's com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler
// (SDK not served): the network is not served, so load answers "no ad" at once and show fails.
package com.mintegral.msdk.interstitialvideo.out;

import android.content.Context;

public class MTGInterstitialVideoHandler {

    public static final String NO_FILL = "no ad";

    private final String unitId;
    private InterstitialVideoListener listener;
    private int muteMode;

    public MTGInterstitialVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onVideoLoadFail(NO_FILL);
        }
    }

    /** 1 plays muted, 2 with sound. */
    public void playVideoMute(int muteMode) {
        this.muteMode = muteMode;
    }

    public void show() {
        if (listener != null) {
            listener.onShowFail(NO_FILL);
        }
    }
}

// Stand-in for Mintegral's com.mintegral.msdk.out.MTGRewardVideoHandler (SDK not served): the
// network is not served, so load answers "no ad" at once and nothing is ever ready to show.
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGRewardVideoHandler {

    public static final String NO_FILL = "no ad";

    private final String unitId;
    private RewardVideoListener listener;
    private int muteMode;

    public MTGRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (listener != null) {
            listener.onVideoLoadFail(NO_FILL);
        }
    }

    public boolean isReady() {
        return false;
    }

    /** 1 plays muted, 2 with sound. */
    public void playVideoMute(int muteMode) {
        this.muteMode = muteMode;
    }

    public void show(String rewardId) {
        if (listener != null) {
            listener.onShowFail(NO_FILL);
        }
    }
}

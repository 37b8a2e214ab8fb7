package com.dalneno.corelib.ad;

/**
 * Told when a reward ad earned its reward.
 */
public interface OnRewardListener {
    void onReward();
}

package com.dalneno.corelib.ad;

/**
 * Told when the user earned the reward of a reward ad.
 */
public interface RewardListener {
    void onReward();
}

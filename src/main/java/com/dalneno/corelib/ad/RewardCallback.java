package com.dalneno.corelib.ad;

/**
 * Told when the user earned the reward of a reward ad (onRewarded is the name the ad helpers call).
 */
public interface RewardCallback {
    void onReward();

    default void onRewarded() {
        onReward();
    }
}

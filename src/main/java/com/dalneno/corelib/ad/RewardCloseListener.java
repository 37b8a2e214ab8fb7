package com.dalneno.corelib.ad;

/**
 * Told when a reward ad was closed.
 */
public interface RewardCloseListener {
    void onClosed();
}

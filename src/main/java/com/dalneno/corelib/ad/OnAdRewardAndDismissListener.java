package com.dalneno.corelib.ad;

/**
 * Told when a reward ad was watched to its reward and closed.
 */
public interface OnAdRewardAndDismissListener {
    void onAdRewardAndDismiss();
}

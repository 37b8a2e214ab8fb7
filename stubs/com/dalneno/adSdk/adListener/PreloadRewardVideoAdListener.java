// Stand-in for the NordaRia ad SDK (com.dalneno.adSdk.adListener.PreloadRewardVideoAdListener), which is not served.
package com.dalneno.adSdk.adListener;

public interface PreloadRewardVideoAdListener {
    void onShow(int code, String message);
}

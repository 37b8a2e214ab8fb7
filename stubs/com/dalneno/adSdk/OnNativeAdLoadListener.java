// Stand-in for the NordaRia ad SDK (com.dalneno.adSdk.OnNativeAdLoadListener), which is not served.
package com.dalneno.adSdk;

import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.List;

public interface OnNativeAdLoadListener {
    void onAdLoad(List<? extends NativeAdItem> ads);

    void onAdLoadFail(String error);
}

package com.dalneno.adSdk;

import com.dalneno.adSdk.adPlatform.NativeAdItem;

import java.util.List;

public interface OnNativeAdLoadListener {
    void onAdLoad(List<? extends NativeAdItem> ads);

    void onAdLoadFail(String error);
}

package com.dalneno.adSdk.adListener;

/**
 * Answer to showing a preloaded reward video: code 0 shown, other codes say why not.
 */
public interface PreloadRewardVideoAdListener {
    void onShow(int code, String message);
}

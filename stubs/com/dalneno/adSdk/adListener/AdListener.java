package com.dalneno.adSdk.adListener;

/**
 * Base of every ad format's listener: a load that ends without an ad reports why.
 */
public interface AdListener {
    void onAdFailed(String reason);
}

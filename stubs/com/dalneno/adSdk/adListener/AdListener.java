// Stand-in for the NordaRia ad SDK (com.dalneno.adSdk.adListener.AdListener), which is not served.
package com.dalneno.adSdk.adListener;

public interface AdListener {
    void onAdFailed(String reason);
}

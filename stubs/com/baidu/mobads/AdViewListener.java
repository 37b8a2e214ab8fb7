// Stand-in for the Baidu mobile ads SDK (com.baidu.mobads), which is not served: it has no ads, so every load fails at once.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdClick(JSONObject info);

    void onAdClose(JSONObject info);

    void onAdFailed(String reason);

    void onAdReady(AdView view);

    void onAdShow(JSONObject info);

    void onAdSwitch();
}

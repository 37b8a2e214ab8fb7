// Stand-in for Mintegral's com.mintegral.msdk.out.MtgNativeHandler (SDK not served): the network
// is not served, so load answers "no ad" at once.
package com.mintegral.msdk.out;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class MtgNativeHandler {

    public static final String NO_FILL = "no ad";

    private final Map<String, Object> properties;
    private NativeListener.NativeAdListener adListener;
    private NativeListener.NativeTrackingListener trackingListener;

    public MtgNativeHandler(Map<String, Object> properties, Context context) {
        this.properties = properties;
    }

    /** The properties of one unit, as a fresh map the caller may change. */
    public static Map<String, Object> getNativeProperties(String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void setTrackingListener(NativeListener.NativeTrackingListener trackingListener) {
        this.trackingListener = trackingListener;
    }

    public void load() {
        if (adListener != null) {
            adListener.onAdLoadError(NO_FILL);
        }
    }

    /** Clicks on the view report the campaign to the ad listener. */
    public void registerView(View view, final Campaign campaign) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adListener != null) {
                    adListener.onAdClick(campaign);
                }
            }
        });
    }
}

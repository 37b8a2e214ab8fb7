package com.dalneno.adSdk.request;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device part of an ad config request. The OAID is handed in by the OAID helper once known.
 */
public class RequestData {

    private static volatile String oaid = "";

    public static void updateOAID(String value) {
        oaid = value == null ? "" : value;
    }

    public static String getOAID() {
        return oaid;
    }

    /**
     * The request body: placement, format, count and accepted size, with the device's facts.
     */
    public static JSONObject build(Context context, int adType, int count, String adId, int width, int height)
            throws JSONException {
        JSONObject json = new JSONObject();
        json.put("adId", adId);
        json.put("adType", adType);
        json.put("adCount", count);
        json.put("width", width);
        json.put("height", height);
        json.put("packageName", context.getPackageName());
        json.put("oaid", oaid);
        json.put("brand", Build.BRAND);
        json.put("model", Build.MODEL);
        json.put("osVersion", Build.VERSION.SDK_INT);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        json.put("screenWidth", metrics.widthPixels);
        json.put("screenHeight", metrics.heightPixels);
        return json;
    }
}

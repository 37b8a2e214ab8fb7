package com.dalneno.adSdk.request;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One ad config request: posts the placement and device to the config server and answers with
 * the parsed {@link RequestResult}, on the request thread.
 */
public class AdRequest {

    public interface OnGetAdListener {
        void onGetAd(boolean success, String error, RequestResult result);
    }

    /**
     * @param adType 0 splash / full screen, 1 banner / interstitial, 2 feed
     */
    public void requestAd(final Context context, final OnGetAdListener listener, final int adType,
                          final int count, final String adId, final int width, final int height) {
        RequestManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(RequestManager.serverUrl)) {
                    listener.onGetAd(false, "no ad server", null);
                    return;
                }
                if (TextUtils.isEmpty(adId)) {
                    listener.onGetAd(false, "empty ad id", null);
                    return;
                }
                HttpURLConnection conn = null;
                try {
                    JSONObject body = RequestData.build(context, adType, count, adId, width, height);
                    conn = (HttpURLConnection) new URL(RequestManager.serverUrl).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        listener.onGetAd(false, "http " + conn.getResponseCode(), null);
                        return;
                    }
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    int n;
                    while ((n = in.read(b)) > 0) {
                        buf.write(b, 0, n);
                    }
                    in.close();
                    RequestResult result = RequestResult.parse(buf.toString("UTF-8"));
                    listener.onGetAd(result != null, result != null ? "" : "bad reply", result);
                } catch (Exception e) {
                    listener.onGetAd(false, e.toString(), null);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        });
    }
}

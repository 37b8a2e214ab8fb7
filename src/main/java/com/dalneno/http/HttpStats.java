package com.dalneno.http;

import android.content.Context;

/**
 * The app key and the server base url the http layer reports its request statistics under, set
 * by HttpManager.init.
 */
public class HttpStats {

    private static Context appContext;
    private static int appKey;
    private static String baseUrl;

    public static synchronized void init(Context context, int key, String url) {
        appContext = context.getApplicationContext();
        appKey = key;
        baseUrl = url;
    }

    public static synchronized int getAppKey() {
        return appKey;
    }

    public static synchronized String getBaseUrl() {
        return baseUrl;
    }

    public static synchronized Context getContext() {
        return appContext;
    }
}

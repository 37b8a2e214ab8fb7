package com.dalneno.corelib.util.proxy;

import android.content.Context;

/**
 * The proxy the system is set to use (the http.proxyHost / http.proxyPort properties).
 */
public class ProxyConfigFactory {

    public static ProxyManager.ProxyConfig create(Context context) {
        String host = System.getProperty("http.proxyHost");
        int port;
        try {
            port = Integer.parseInt(System.getProperty("http.proxyPort", "-1"));
        } catch (NumberFormatException e) {
            port = -1;
        }
        return new ProxyManager.ProxyConfig(host, port);
    }
}

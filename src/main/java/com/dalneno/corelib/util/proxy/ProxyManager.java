package com.dalneno.corelib.util.proxy;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * The http proxy the app's requests go through, if any.
 */
public class ProxyManager {

    /** A proxy host and port; no host means a direct connection. */
    public static class ProxyConfig {
        public final String host;
        public final int port;

        public ProxyConfig(String host, int port) {
            this.host = host;
            this.port = port;
        }

        public boolean isDirect() {
            return host == null || host.isEmpty() || port <= 0;
        }
    }

    private static final ProxyManager INSTANCE = new ProxyManager();
    private ProxyConfig config = new ProxyConfig(null, 0);

    public static ProxyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setConfig(ProxyConfig config) {
        this.config = config != null ? config : new ProxyConfig(null, 0);
    }

    public synchronized ProxyConfig getConfig() {
        return config;
    }

    /** The proxy to open connections with: Proxy.NO_PROXY for a direct connection. */
    public synchronized Proxy getProxy() {
        if (config.isDirect()) {
            return Proxy.NO_PROXY;
        }
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(config.host, config.port));
    }
}

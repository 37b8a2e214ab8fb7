package com.dalneno.http;

/**
 * Listener of the http layer, set on HttpConfig.Builder.setListener and kept in the config.
 */
public interface HttpListener {
}

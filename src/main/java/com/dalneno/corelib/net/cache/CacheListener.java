package com.dalneno.corelib.net.cache;

import java.util.Map;

/**
 * Told where a media url can be played from: the cached file (null when not cached), the url to
 * play (the file's path when cached) and the headers to request it with.
 */
public interface CacheListener {

    void onCacheReady(String file, String url, Map<String, String> headers);
}

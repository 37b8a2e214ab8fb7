/*
 * A lazily created process-wide singleton that owns an ExoPlayer SimpleCache for online video. The
 * cache lives in a fixed directory and evicts least recently used data once it passes its byte
 * limit. Callers get the cache to build data sources, read its current size, or clear it.
 */
package com.dalneno.corelib.video;

import com.dalneno.corelib.common.AppPaths;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheSpan;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.Set;

/**
 * 视频缓存策略
 */
public class VideoCacheManager {

    private static VideoCacheManager instance;

    private SimpleCache cache;



    private VideoCacheManager(){
        cache = new SimpleCache(new File(AppPaths.SOURCE_TEMP_ONLINE_CACHE),
            new LeastRecentlyUsedCacheEvictor(104857600L));
    }

    /**
     * Synchronized, so concurrent first calls still build only one SimpleCache on the directory.
     */
    public static synchronized VideoCacheManager getInstance() {
        if (instance == null) {
            instance = new VideoCacheManager();
        }
        return instance;
    }

    public Cache getCache() {
        return cache;
    }

    public long getCacheSize() {
        // The number of bytes currently held by the cache.
        return cache.getCacheSpace();
    }

    public void clearCache() {
        Set<String> keys = cache.getKeys();
        // Each span of each key is removed separately. A span that fails to remove is logged and
        // skipped, so the rest are still cleared.
        for (String key : keys) {
            Set<CacheSpan> cc = cache.getCachedSpans(key);
            for(CacheSpan sp : cc) {
                try {
                    cache.removeSpan(sp);
                } catch (Cache.CacheException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

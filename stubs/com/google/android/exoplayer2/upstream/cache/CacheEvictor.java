// Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.cache.CacheEvictor (ExoPlayer is
// not served): decides which spans leave the cache when it grows.
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {

    void onSpanAdded(Cache cache, CacheSpan span);

    void onSpanRemoved(Cache cache, CacheSpan span);

    void onSpanTouched(Cache cache, CacheSpan oldSpan, CacheSpan newSpan);
}

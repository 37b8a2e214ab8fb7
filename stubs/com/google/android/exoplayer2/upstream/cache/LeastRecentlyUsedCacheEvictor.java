// Stand-in for ExoPlayer's LeastRecentlyUsedCacheEvictor (ExoPlayer is not served): keeps the
// cache under maxBytes by removing the spans used longest ago.
package com.google.android.exoplayer2.upstream.cache;

import java.util.TreeSet;

public class LeastRecentlyUsedCacheEvictor implements CacheEvictor {

    private final long maxBytes;
    private final TreeSet<CacheSpan> leastRecentlyUsed = new TreeSet<>((a, b) -> {
        long d = a.lastAccessTimestamp - b.lastAccessTimestamp;
        return d == 0 ? a.compareTo(b) : (d < 0 ? -1 : 1);
    });
    private long currentSize;

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
        this.maxBytes = maxBytes;
    }

    @Override
    public void onSpanAdded(Cache cache, CacheSpan span) {
        leastRecentlyUsed.add(span);
        currentSize += span.length;
        // The newest span always stays, even when it alone exceeds maxBytes; ExoPlayer's evictor
        // keeps removing until the set is empty.
        while (currentSize > maxBytes && leastRecentlyUsed.size() > 1) {
            CacheSpan oldest = leastRecentlyUsed.first();
            try {
                cache.removeSpan(oldest);
            } catch (Cache.CacheException e) {
                leastRecentlyUsed.remove(oldest);
                currentSize -= oldest.length;
            }
        }
    }

    @Override
    public void onSpanRemoved(Cache cache, CacheSpan span) {
        if (leastRecentlyUsed.remove(span)) {
            currentSize -= span.length;
        }
    }

    @Override
    public void onSpanTouched(Cache cache, CacheSpan oldSpan, CacheSpan newSpan) {
        onSpanRemoved(cache, oldSpan);
        onSpanAdded(cache, newSpan);
    }
}

// Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.cache.Cache (ExoPlayer is not
// served): a cache of media files by key (the media url), each held as one span file.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.io.IOException;
import java.util.NavigableSet;
import java.util.Set;

public interface Cache {

    class CacheException extends IOException {
        public CacheException(String message) {
            super(message);
        }

        public CacheException(Throwable cause) {
            super(cause);
        }
    }

    Set<String> getKeys();

    NavigableSet<CacheSpan> getCachedSpans(String key);

    /** Total bytes of the cached spans. */
    long getCacheSpace();

    /** A file to write the content of key into, from position; commitFile adds it to the cache. */
    File startFile(String key, long position, long length) throws CacheException;

    void commitFile(File file) throws CacheException;

    void removeSpan(CacheSpan span) throws CacheException;

    /** The complete cached file of key, or null. */
    File getCachedFile(String key);

    void release() throws CacheException;
}

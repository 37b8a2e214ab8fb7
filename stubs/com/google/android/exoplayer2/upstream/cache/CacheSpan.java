// Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.cache.CacheSpan (ExoPlayer is not
// served): one cached piece of a key's content, held in a file.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public class CacheSpan implements Comparable<CacheSpan> {

    public final String key;
    public final long position;
    public final long length;
    public final boolean isCached;
    public final File file;
    public final long lastAccessTimestamp;

    public CacheSpan(String key, long position, long length, File file, long lastAccessTimestamp) {
        this.key = key;
        this.position = position;
        this.length = length;
        this.file = file;
        this.isCached = file != null;
        this.lastAccessTimestamp = lastAccessTimestamp;
    }

    @Override
    public int compareTo(CacheSpan other) {
        if (!key.equals(other.key)) {
            return key.compareTo(other.key);
        }
        return Long.compare(position, other.position);
    }
}

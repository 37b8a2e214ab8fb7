package com.dalneno.corelib.util.diskcache;

import java.io.File;

/**
 * A size-limited cache of files on disk, by key (e.g. a video url).
 */
public interface DiskCache {

    File getFile(String key);

    boolean contains(String key);

    boolean isCached(String key);

    void remove(String key);

    void clear();

    long size();

    void writeBytes(byte[] data);

    void flush();
}

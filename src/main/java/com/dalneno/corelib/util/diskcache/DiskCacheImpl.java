package com.dalneno.corelib.util.diskcache;

import android.util.Log;

import com.dalneno.corelib.util.DigestUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import nordaria.disklru.BaseDiskCache;

/**
 * Files of urls in a disk LRU cache: each url is kept under the MD5 of the url (its entry key);
 * a file is written through beginEdit(url), write(data)..., commit().
 */
public class DiskCacheImpl {
    private static final String TAG = "DiskCacheImpl";

    private BaseDiskCache lru;
    private BaseDiskCache.Editor editor;
    private OutputStream editStream;

    public DiskCacheImpl(BaseDiskCache lru) {
        this.lru = lru;
    }

    public BaseDiskCache getDiskLruCache() {
        return lru;
    }

    /** The entry key of the url in the LRU cache. */
    public String getFilePath(String url) {
        return DigestUtil.md5(url == null ? "" : url);
    }

    /** The cached file of the url, or null. */
    public File get(String url) {
        try {
            File[] files = lru.get(getFilePath(url));
            return files != null && files.length > 0 ? files[0] : null;
        } catch (IOException e) {
            Log.w(TAG, "get: " + e);
            return null;
        }
    }

    public boolean isCached(String url) {
        File f = get(url);
        return f != null && f.isFile();
    }

    public boolean contains(String url) {
        return isCached(url);
    }

    public void remove(String url) {
        try {
            lru.remove(getFilePath(url));
        } catch (IOException e) {
            Log.w(TAG, "remove: " + e);
        }
    }

    public long size() {
        return lru.size();
    }

    /** Empties the cache: its folder is deleted and a new, empty cache opened in it. */
    public synchronized void clear() {
        File dir = lru.getDirectory();
        long maxSize = lru.getMaxSize();
        try {
            lru.delete();
            lru = BaseDiskCache.open(dir, 1, 1, maxSize);
        } catch (IOException e) {
            Log.w(TAG, "clear: " + e);
        }
    }

    /** Starts writing the file of the url. */
    public synchronized void beginEdit(String url) throws IOException {
        abortEdit();
        editor = lru.edit(getFilePath(url));
        editStream = editor != null ? editor.newOutputStream(0) : null;
    }

    /** Appends to the file being written; nothing happens when no file is being written. */
    public synchronized void write(byte[] data) {
        if (editStream == null || data == null) {
            return;
        }
        try {
            editStream.write(data);
        } catch (IOException e) {
            Log.w(TAG, "write: " + e);
            abortEdit();
        }
    }

    /** Finishes the file being written and adds it to the cache. */
    public synchronized void commit() throws IOException {
        if (editor != null) {
            editStream.close();
            editor.commit();
        }
        editor = null;
        editStream = null;
    }

    private void abortEdit() {
        if (editor != null) {
            try {
                editStream.close();
                editor.abort();
            } catch (IOException e) {
                Log.w(TAG, "abort: " + e);
            }
        }
        editor = null;
        editStream = null;
    }

    public void flush() {
        try {
            lru.flush();
        } catch (IOException e) {
            Log.w(TAG, "flush: " + e);
        }
    }
}

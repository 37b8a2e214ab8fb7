/*
 * Adapts a BaseDiskCache to the CacheStore interface, keying entries by a hash of the URL. Most
 * operations first reopen the underlying cache if it is missing or closed. Writing runs one
 * transaction at a time. beginEdit opens an editor and a stream for value 0, write appends chunks,
 * and commit closes the stream and then commits or aborts the entry. The four transaction fields
 * carry that state between the calls, and the synchronized methods keep one sequence from
 * interleaving with another.
 */
package nordaria.cache2;

import android.text.TextUtils;

import nordaria.common.FileUtil;
import nordaria.common.HashUtils;
import nordaria.disklru.BaseDiskCache;
import nordaria.log.ErrorLogger;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.OutputStream;

public class DiskCacheWrapper implements CacheStore {

    private OutputStream outputStream = null;
    private boolean inTransaction = false;
    private boolean streamError = false;
    private BaseDiskCache.Editor currentEditor;

    public BaseDiskCache getDiskLruCache() {
        return diskLruCache;
    }
    private BaseDiskCache diskLruCache;
    private File cacheDir;
    private int appVersion;
    private int valueCount;
    private long maxSize;

    public DiskCacheWrapper(BaseDiskCache diskLruCache) {
        this.diskLruCache = diskLruCache;
    }

    public DiskCacheWrapper(File cacheDir, int appVersion, int valueCount, long maxSize) {
        this.cacheDir = cacheDir;
        this.appVersion = appVersion;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        open();
    }

    /**
     * A failed open is only logged, and diskLruCache keeps its previous value. ensureOpen tries
     * again on the next call.
     */
    private void open(){
        try {
            this.diskLruCache = BaseDiskCache.open(cacheDir, appVersion, valueCount, maxSize);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    // Reopens the cache when it was never opened or has been closed.
    private void ensureOpen(){
        if(diskLruCache == null || diskLruCache.isClosed()) {
            open();
        }
    }

    //Returns the directory where this cache stores its data.
    public File getCacheDirectory() {
        ensureOpen();
        File fileDir;
        try {
            // If the cache could not be opened, this throws. The exception is logged and null is
            // returned.
            String path = diskLruCache.getDirectory().getAbsolutePath();
            fileDir = new File(path);
        } catch (Exception e) {
            ErrorLogger.log(e);
            fileDir = null;
        }
        return fileDir;
    }

    @Override
    public File getFile(String key) {
        ensureOpen();
        File result = null;
        try {
            // The entry path is the hashed key plus ".0", the value index that beginEdit writes
            // to. The fallback path drops the suffix.
            result = new File(getCacheDirectory(), hashKey(key) + ".0");
        } catch (Exception e) {
            ErrorLogger.log(e);
            result = new File(getCacheDirectory(), hashKey(key));
        }
        return result;
    }

    @Override
    public boolean remove(String key) {
        ensureOpen();
        boolean result;
        try {
            result = diskLruCache.remove(hashKey(key));
        } catch (IOException e) {
            ErrorLogger.log(e);
            result = false;
        }
        return result;
    }

    public void close() {
        ensureOpen();
        try {
            diskLruCache.close();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void clear() {
        ensureOpen();
        try {
            // The directory path is read before delete so that the directory can still be emptied
            // afterwards. ensureOpen then reopens a cache if delete left it closed, and flush is
            // called on that cache.
            String dirPath = getCacheDirectory().getAbsolutePath();
            diskLruCache.delete();
            FileUtil.clearDir(dirPath);
            ensureOpen();
            diskLruCache.flush();
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    public String hashKey(String key) {
        // Null or empty keys map to the empty string instead of being hashed.
        return TextUtils.isEmpty(key) ? "" : HashUtils.hash(key);
    }

    @Override
    public long getSize() {
        ensureOpen();
        // An empty or missing directory returns 0 without asking the cache for its size.
        File[] files = FileUtil.listFiles(getCacheDirectory().getPath(), (FileFilter) null);
        if (files != null && files.length > 0) {
            return diskLruCache.size();
        }
        return 0;
    }

    @Override
    public synchronized void beginEdit(String key) {
        ensureOpen();
        // Calling beginEdit again before commit throws, so every beginEdit must be paired with a
        // commit.
        if(inTransaction) {
            throw new IllegalStateException("previous transaction has not closed!");
        }
        // Resets the state, so that a failed begin leaves write and commit as no-ops.
        currentEditor = null;
        outputStream = null;
        inTransaction = false;
        streamError = false;
        if (!TextUtils.isEmpty(key)) {
            try {
                currentEditor = diskLruCache.edit(hashKey(key));
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
            if (currentEditor != null) {
                try {
                    outputStream = currentEditor.newOutputStream(0);
                } catch (IOException e) {
                    ErrorLogger.log(e);
                }
            }
            // inTransaction becomes true only when both the editor and the stream exist. An empty
            // key or a failed edit leaves it false.
            if (currentEditor != null && outputStream != null)
                inTransaction = true;
        }
    }

    @Override
    public synchronized void write(byte[] data) {
        ensureOpen();
        // Each chunk is flushed at once. After the first failed write, later chunks are skipped
        // and commit aborts the entry.
        if (inTransaction && !streamError) {
            try {
                outputStream.write(data);
                outputStream.flush();
            } catch (Exception e) {
                ErrorLogger.log(e);
                streamError = true;
            }
        }
    }

    @Override
    public synchronized void commit() {
        ensureOpen();
        if (inTransaction) {
            try {
                outputStream.close();
            } catch (IOException e) {
                ErrorLogger.log(e);
                streamError = true;
            }
            try {
                // Any stream error discards the partial entry, so a half-written file is never
                // committed.
                if (streamError) {
                    currentEditor.abort();
                } else {
                    currentEditor.commit();
                }
                diskLruCache.flush();
            } catch (Exception e) {
                ErrorLogger.log(e);
            }

            // Cleared even if commit or flush threw, so the next beginEdit can start.
            inTransaction = false;
        }
    }

    @Override
    public boolean isCached(String key) {
        ensureOpen();
        File file = getFile(key);
        // An entry counts as cached only if its file exists, is a regular file and passes
        // CacheFileValidator.
        return file != null && file.exists() && file.isFile() && CacheFileValidator.isValid(file.getAbsolutePath());
    }
}

/*
 * Stores downloaded video data on disk through a DiskCacheWrapper around a DiskCache in a fixed
 * directory, capped at 500 MB with one file per key. Writers call beginEdit, write and commit in
 * that order, and readers use isCached, getFile or getCachedPath. Every method checks diskCache
 * first and does nothing, or reports not cached, when opening failed in the constructor.
 */
package nordaria.videocache;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.cache2.CacheStore;
import nordaria.cache2.DiskCacheWrapper;
import nordaria.common.NetworkUtils;
import nordaria.disklru.BaseDiskCache;
import nordaria.log.ErrorLogger;

import java.io.File;

/**
 * Description: 视频缓存
 */
public class VideoCache implements CacheStore {
    public final String cacheDir = AppConfig.VIDEO_DISK_PLAYLIST_HD_DIR;
    private static VideoCache instance;
    public DiskCacheWrapper diskCache;
    /**
     * 500 × 1024 × 1024 is 524,288,000 bytes, which still fits in an int before it is widened to
     * long.
     */
    public final long maxSize = 500 * 1024 * 1024;
    public final int valueCount = 1;

    public VideoCache() {
        try {
            DiskCache lru = DiskCache.open(new File(cacheDir),
                    NetworkUtils.getAppVersionCode(AppGlobals.getContext()), valueCount, maxSize);
            diskCache = new DiskCacheWrapper(lru);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public static synchronized VideoCache getInstance() {
        // A failed earlier open leaves diskCache null, so the next call builds a new instance and
        // retries.
        if (instance == null || instance.diskCache == null) {
            instance = new VideoCache();
        }
        return instance;
    }

    public String getCachedPath(String url) {
        // getFile runs before isCached, so the LRU touch happens even for a URL that is not
        // cached.
        File file = getFile(url);
        if (isCached(url)) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    @Override
    public File getFile(String url) {
        File file = null;
        if (diskCache != null) {
            // 获取缓存连接
            BaseDiskCache cache = diskCache.getDiskLruCache();
            if (cache != null) {
                try {
                    // 更新缓存LRU一条记录
                    cache.touch(getKey(url));
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            }
            // 获取磁盘上缓存文件
            file = diskCache.getFile(url);
        }
        return file;
    }

    public String getKey(String url) {
        if (diskCache != null) {
            return diskCache.hashKey(url);
        }
        return null;
    }

    @Override
    public boolean remove(String url) {
        return diskCache != null && diskCache.remove(url);
    }


    @Override
    public void clear() {
        if (diskCache != null) {
            // Only closes the wrapper and keeps the reference, so getInstance does not rebuild
            // after a clear.
            diskCache.close();
        }
    }

    @Override
    public long getSize() {
        // Reports 0 when the cache never opened.
        return diskCache != null ? diskCache.getSize() : 0L;
    }

    @Override
    public void beginEdit(String url) {
        if (diskCache != null) {
            diskCache.beginEdit(url);
        }
    }

    @Override
    public void write(byte[] data) {
        if (diskCache != null) {
            diskCache.write(data);
        }
    }

    @Override
    public void commit() {
        if (diskCache != null) {
            diskCache.commit();
        }
    }

    @Override
    public boolean isCached(String url) {
        return diskCache != null && diskCache.isCached(url);
    }
}

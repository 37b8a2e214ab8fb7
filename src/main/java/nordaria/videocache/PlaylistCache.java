/*
 * Stores playlist data by reusing VideoCache behavior with a different directory.
 */
package nordaria.videocache;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.cache2.DiskCacheWrapper;
import nordaria.common.NetworkUtils;
import nordaria.log.ErrorLogger;

import java.io.File;

/**
 * Description: 文包缓存
 */
public class PlaylistCache extends VideoCache {
    public static final String disckCacheDir = AppConfig.VIDEO_DISK_PLAYLIST_DIR;

    public PlaylistCache() {
        try {
            // The superclass constructor has already opened a cache in cacheDir; this opens a
            // second one in the playlist directory with the same valueCount and maxSize and
            // replaces diskCache. If this open throws, the superclass's wrapper is kept.
            DiskCache lru = DiskCache.open(new File(disckCacheDir),
                    NetworkUtils.getAppVersionCode(AppGlobals.getContext()), valueCount, maxSize);
            diskCache = new DiskCacheWrapper(lru);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }
}

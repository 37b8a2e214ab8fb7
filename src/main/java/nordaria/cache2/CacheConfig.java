/*
 * Gathers the video cache settings: context, cache directory, version, size limit, disk store and
 * proxy port. Builder fills every field with defaults in its constructor, and CacheConfig copies
 * them. create() is the usual entry point. CacheManager.init reads the package-visible fields
 * directly.
 */
package nordaria.cache2;

import android.content.Context;
import android.os.Environment;

import nordaria.app.AppConfig;
import nordaria.common.NetworkUtils;

import java.io.File;

public class CacheConfig {
    Context context;
    String cacheDirPath;
    int appVersion;
    long maxSize;
    CacheStore cache;
    int proxyPort;

    public CacheStore getCache() {
        return cache;
    }

    public CacheConfig(Builder builder){
        this.context = builder.context;
        this.cacheDirPath = builder.cacheDirPath;
        this.appVersion = builder.appVersion;
        this.maxSize = builder.maxSize;
        this.cache = builder.cache;
        this.proxyPort = builder.proxyPort;
    }

    public static class Builder{
        Context context;
        String cacheDirPath;
        int appVersion = 1;
        long maxSize;
        CacheStore cache;
        int proxyPort = 8899;

        public Builder(Context context){
            // Keeps the application context. defaultCacheDir reads this field, so it must be set
            // before the next line runs.
            this.context = context.getApplicationContext();
            this.cacheDirPath = defaultCacheDir();
            // 100 * 1024 * 1024 = 104857600 bytes, a limit of 100 MiB.
            this.maxSize = 100 * 1024 * 1024;
            this.appVersion = 1;
            // The arguments go in as (dir, version code, this.appVersion, maxSize). The app's
            // version code therefore becomes the store's appVersion, and 1 becomes its valueCount.
            this.cache = new DiskCacheWrapper(new File(cacheDirPath), NetworkUtils.getVersionCode(this.context), this.appVersion, this.maxSize);
        }

        // Falls back to the internal cache dir when removable external storage is not mounted.
        private String defaultCacheDir(){
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                    !Environment.isExternalStorageRemovable() ? AppConfig.VIDEO_DISK_CACHE_DIR : context.getCacheDir().getPath();
        }

    }

    public static CacheConfig create(Context context){
        return new CacheConfig(new Builder(context));
    }
}

/*
 * Single shared entry point that turns a media URL into a playable path through the cache. init
 * must run first, because it gives CacheEngine the configured store and port. prepare then answers
 * from the disk cache when it can, and otherwise hands the URL to CacheEngine. In both direct
 * cases the callback runs on the main thread.
 */
package nordaria.cache2;

import android.text.TextUtils;

import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;

import java.io.File;

/**
 * 缓存管理器
 */

public class CacheManager {

    private CacheConfig config;
    private CacheEngine cacheEngine;
    private boolean initialized = false;
    private static class SingletonHolder {
        public static final CacheManager sInstance = new CacheManager();
    }
    public static CacheManager getInstance() {
        return CacheManager.SingletonHolder.sInstance;
    }

    public void init(CacheConfig config){
        // A null config is ignored, and the manager stays uninitialised.
        if (config == null) return;
        this.config = config;
        cacheEngine = CacheEngine.getInstance();
        cacheEngine.setPort(config.proxyPort);
        cacheEngine.setCache(config.cache);
        initialized = true;
    }

    public void prepare(final String url, final PrepareCallback callback){
        // Anything that is not http or https is handed back unchanged in both arguments. For
        // example, prepare("/sdcard/a.mp4", cb) gives cb.onPrepared("/sdcard/a.mp4",
        // "/sdcard/a.mp4", null).
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))){
            if (callback != null){
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPrepared(url, url, null);
                    }
                });
            }
            return;
        }
        final String mayCachePath = getInstance().getCachedPath(url);
        if (!TextUtils.isEmpty(mayCachePath)){
            if (callback != null){
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPrepared(url, mayCachePath, null);
                    }
                });
            }
        }else{
            // Relies on cacheEngine, which only init sets.
            cacheEngine.prepare(url, callback);
        }
    }
    public void flush(){
        cacheEngine.flush();
    }
    public CacheStore getCache() {
        // Null before init (the main process inits it only with the plugin application), as
        // CachePresenter expects.
        return config != null ? config.getCache() : null;
    }
    /**
     * Returns the absolute file path only when the store reports the entry as cached, and
     * otherwise returns null. Before init, getCache() is null; the resulting exception is logged
     * and null is returned.
     */
    public String getCachedPath(String url){
        String path = null;
        try {
            File file = getCache().getFile(url);
            if (getCache().isCached(url)) path = file.getAbsolutePath();
        }catch (Exception e){
            ErrorLogger.log(e);
        }
        return path;
    }

}

/*
 * Loads local image files as Drawables, serving repeat requests from a memory cache shared by all
 * loaders. loadDrawable returns a cached Drawable right away when there is one; otherwise it
 * returns null, decodes the file on AsyncExecutor, optionally caches the result, and delivers it,
 * or null if decoding failed, to the callback on the main thread.
 */
package nordaria.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import nordaria.io.AsyncExecutor;

/**
 * Description: 异步读本地图片: 内存中有就立即返回, 否则在后台解码, 完成后在主线程回调
 */
public class AsyncImageLoader {

    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable, String imageUrl);
    }

    /**
     * Static, so every loader instance shares it; soft references let the garbage collector drop
     * images under memory pressure, and every access is made while holding the lock on this map.
     */
    private static final Map<String, SoftReference<Drawable>> CACHE = new HashMap<String, SoftReference<Drawable>>();
    /**
     * Bound to the main looper, so callbacks can touch views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * @param useCache 是否使用内存缓存
     * @return 已缓存的图片, 没有时为null(稍后通过callback给出)
     */
    public Drawable loadDrawable(final String path, final boolean useCache, final ImageCallback callback) {
        if (path == null) {
            return null;
        }
        if (useCache) {
            synchronized (CACHE) {
                SoftReference<Drawable> ref = CACHE.get(path);
                // A reference the collector has already cleared is treated as a miss and the file
                // is decoded again.
                Drawable cached = ref == null ? null : ref.get();
                if (cached != null) {
                    return cached;
                }
            }
        }
        // With useCache false the file is decoded on every call and the result is never stored;
        // two calls for the same uncached path each decode it.
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                final Drawable drawable = bitmap == null ? null : new BitmapDrawable(bitmap);
                if (drawable != null && useCache) {
                    synchronized (CACHE) {
                        CACHE.put(path, new SoftReference<Drawable>(drawable));
                    }
                }
                // The callback runs even when decoding failed, with a null drawable, so callers
                // must handle null.
                if (callback != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.imageLoaded(drawable, path);
                        }
                    });
                }
            }
        });
        // The caller gets null here and must wait for the callback, which is skipped when callback
        // is null.
        return null;
    }
}

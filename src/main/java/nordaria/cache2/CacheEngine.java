/*
 * Downloads a URL into a CacheStore on a background thread, then reports on the main thread which
 * path to play: the cached file's absolute path on success, or the original URL with the exception
 * on failure. A synchronized set of in-flight URLs stops a second prepare for the same URL while
 * one runs, and that second call never invokes its callback. setCache must come before prepare, or
 * every download fails with IllegalStateException and the URL is reported back. Each download
 * holds the store's lock while writing, so two different URLs are written one after the other.
 */
package nordaria.cache2;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import nordaria.log.ErrorLogger;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Description: 视频缓存引擎: 把在线视频下载进缓存, 完成后在主线程回调本地文件地址;
 * 下载失败时回调原地址(边下边播交给播放器). 同一地址同时只下载一次.
 */
public class CacheEngine {

    /**
     * Single shared engine, so the running set and the store are process-wide.
     */
    private static final CacheEngine INSTANCE = new CacheEngine();

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * URLs whose download thread has started and not yet finished; every access synchronizes on
     * the set itself.
     */
    private final Set<String> running = new HashSet<String>();
    private CacheStore cache;
    private int port;

    public static CacheEngine getInstance() {
        return INSTANCE;
    }

    /** 本地代理端口(保留配置) */
    public void setPort(int port) {
        this.port = port;
    }

    public int getPort() {
        return port;
    }

    public void setCache(CacheStore cache) {
        this.cache = cache;
    }

    public void prepare(final String url, final PrepareCallback callback) {
        synchronized (running) {
            // add returns false when the URL is already present, so a duplicate call is dropped
            // along with its callback.
            if (!running.add(url)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as the original URL, so any failure hands the player the remote address.
                String path = url;
                Exception error = null;
                try {
                    download(url);
                    path = cache.getFile(url).getAbsolutePath();
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    error = e;
                } finally {
                    // Removed in finally so a failed download does not block later prepare calls
                    // for the same URL.
                    synchronized (running) {
                        running.remove(url);
                    }
                }
                final String playPath = path;
                final Exception finalError = error;
                if (callback != null) {
                    // Posting through a main-looper Handler runs the callback on the UI thread,
                    // after the running mark has been cleared.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onPrepared(url, playPath, finalError);
                        }
                    });
                }
            }
        }, "cache-engine").start();
    }

    private void download(String url) throws Exception {
        if (cache == null) {
            throw new IllegalStateException("cache not set");
        }
        Response response = client.newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                throw new java.io.IOException("http " + response.code());
            }
            // Locking on the store keeps one URL's beginEdit, writes and commit from interleaving
            // with another thread's edit.
            synchronized (cache) {
                cache.beginEdit(url);
                InputStream in = response.body().byteStream();
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    // Copies exactly n bytes so the store never gets the stale tail of the 16 KB
                    // buffer; a final read of 300 bytes yields a 300-byte chunk.
                    byte[] chunk = new byte[n];
                    System.arraycopy(buf, 0, chunk, 0, n);
                    cache.write(chunk);
                }
                cache.commit();
            }
        } finally {
            // The response is closed whether or not the copy succeeded; after an exception, commit
            // is not reached.
            response.close();
        }
    }

    /** 清掉进行中的标记, 之后对同一地址的prepare会重新下载 */
    public void flush() {
        // Threads already running keep going, so a new prepare for the same URL starts a second
        // download that waits on the store lock.
        synchronized (running) {
            running.clear();
        }
    }
}

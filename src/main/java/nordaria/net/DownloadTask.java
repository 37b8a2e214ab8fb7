/*
 * start hands execute to a shared cached thread pool and posts its one outcome to the main looper.
 * execute can also be called directly from any thread that may block on network I/O. Every task
 * shares one static OkHttpClient. An existing target file is deleted only after the body has been
 * fully written, so a download that fails leaves the old file in place.
 */
package nordaria.net;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL to a file on a background thread. The file is written under a ".tmp" name and
 * renamed when complete. The listener hears the end on the main thread: onError with a null
 * exception means the file is in place.
 */
public class DownloadTask {

    /**
     * Called once per start when a listener was given, whether the download worked or not.
     */
    public interface ErrorListener {
        void onError(DownloadTask task, Exception exception);
    }

    /**
     * Shared by all tasks, so OkHttp can reuse pooled connections across downloads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * A cached pool has no upper bound: each concurrent start may get its own thread, and idle
     * threads are reused.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final String url;
    private final String savePath;
    private final Map<String, String> headers;

    public DownloadTask(String url, String savePath, Map<String, String> headers) {
        this.url = url;
        this.savePath = savePath;
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void start(final ErrorListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                // Every exception from execute, runtime ones included, is caught here so the
                // listener is still told.
                try {
                    execute();
                } catch (Exception e) {
                    error = e;
                }
                notifyListener(listener, error);
            }
        });
    }

    /** Downloads on the calling thread; the file is in place when this returns. */
    public void execute() throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.addHeader(header.getKey(), header.getValue());
            }
        }
        File target = new File(savePath);
        File parent = target.getParentFile();
        // If the folder cannot be made, opening the temporary file below throws, and that reaches
        // the listener as the error.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(savePath + ".tmp");
        // Blocking call; a network failure throws here before any file is touched.
        Response response = CLIENT.newCall(builder.build()).execute();
        try {
            ResponseBody body = response.body();
            // A non-2xx code, e.g. 404, ends the task with an IOException that carries the code
            // and URL.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed, http " + response.code() + ": " + url);
            }
            InputStream in = body.byteStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int read;
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            // Closing the response gives the connection back even when the copy throws.
            response.close();
        }
        // renameTo may not replace an existing file on every filesystem, so the old target is
        // removed first.
        if (target.exists()) {
            target.delete();
        }
        if (!temp.renameTo(target)) {
            throw new IOException("cannot move download to " + savePath);
        }
    }

    private void notifyListener(final ErrorListener listener, final Exception error) {
        if (listener == null) {
            return;
        }
        // Posted to the main looper so listeners can touch views; delivery comes after execute has
        // returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(DownloadTask.this, error);
            }
        });
    }
}

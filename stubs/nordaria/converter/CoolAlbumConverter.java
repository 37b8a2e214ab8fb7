// Stand-in for nordaria.converter.CoolAlbumConverter, the Lottie/AE template video renderer (not in the tree); rendering and export are not available on this host, so every preview and export reports failure.
package nordaria.converter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.TextureView;

import com.airbnb.lottie.LottieAnimationView;

import nordaria.effect.Effect;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the template, pictures, audio, sizes and effects it is given. Loading a template and
 * exporting end with a failure code posted to the listener on the main thread; nothing is ever
 * rendered, so no success and no output file is reported.
 */
public class CoolAlbumConverter {
    private static final int CODE_SUCCESS = 0;
    /** The renderer is missing on this host. */
    private static final int CODE_NOT_SUPPORTED = 1;
    /** An export cancelled before it ended. */
    private static final int CODE_CANCELLED = 5;

    /**
     * Events of the converter. The screens were written against two versions of it (load/export
     * names and prepare/convert names), so each event goes on to the other version's name unless
     * it is overridden. A finished conversion goes to onConvertComplete only on success, because
     * that version has no failure event.
     */
    public interface ConverterListener {
        default void onLoadProgress(float progress) {
        }

        default void onProgress(float progress) {
            onLoadProgress(progress);
        }

        default void onLoadFinished(int code) {
            onPrepared(code);
        }

        default void onPrepared(int state) {
        }

        default void onExportProgress(float progress) {
            onConvertProgress(progress);
        }

        default void onConvertProgress(float progress) {
        }

        default void onExportFinished(int code, String path, Bitmap cover) {
            if (code == CODE_SUCCESS) {
                onConvertComplete(code, path, cover);
            }
        }

        default void onConvertComplete(int codecType, String path, Bitmap bitmap) {
        }
    }

    private final Context context;
    private ConverterListener listener;
    private final String tempDir;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LottieAnimationView animationView;
    private TextureView textureView;
    private float aspectRatio = 0.5625f;
    private int outputWidth = 720;

    private final List<String> images = new ArrayList<>();
    private String imageFolder;
    private String templatePath;
    private String secondSourcePath;
    private final List<Effect> effects = new ArrayList<>();

    private String audioPath;
    private int audioStart;
    private int audioEnd;
    private float volume = 1.0f;

    /** Length of the prepared composition in ms; nothing is prepared here, so it stays 0. */
    private long duration;
    private boolean paused;
    private String exportPath;
    private Runnable pendingExport;
    private boolean released;

    public CoolAlbumConverter(Context context, ConverterListener listener, String tempDir) {
        this.context = context;
        this.listener = listener;
        this.tempDir = tempDir;
    }

    public void setAnimationView(LottieAnimationView view) {
        this.animationView = view;
    }

    public void attachPlayerView(LottieAnimationView view) {
        setAnimationView(view);
    }

    public void setAspectRatio(float ratio) {
        this.aspectRatio = ratio;
    }

    public void setOutputWidth(int width) {
        this.outputWidth = width;
    }

    public void setImages(List<String> paths, String imageFolder) {
        this.images.clear();
        if (paths != null) {
            this.images.addAll(paths);
        }
        this.imageFolder = imageFolder;
    }

    public void addEffect(Effect effect) {
        if (effect != null) {
            effects.add(effect);
        }
    }

    public void setAudio(String path, int startMs, int endMs) {
        this.audioPath = path;
        this.audioStart = startMs;
        this.audioEnd = endMs;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public long getDuration() {
        return duration;
    }

    public void prepare(String sourcePath, TextureView view) {
        prepareWithSecondSource(sourcePath, null, view);
    }

    public void prepareWithSecondSource(String sourcePath, String secondPath, TextureView view) {
        this.templatePath = sourcePath;
        this.secondSourcePath = secondPath;
        this.textureView = view;
        reportLoadFailed();
    }

    /** Takes new pictures and a template folder; any earlier preview stops. */
    public void load(List<String> pics, String templateDir) {
        setImages(pics, templateDir);
        this.templatePath = templateDir;
        this.secondSourcePath = null;
        reportLoadFailed();
    }

    /** Nothing is prepared, so there is nothing to play; only the paused state is cleared. */
    public void play() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void export(String outputPath) {
        startExport(outputPath);
    }

    public void exportVideo(String outputPath) {
        startExport(outputPath);
    }

    public void exportPicture(String outputPath) {
        startExport(outputPath);
    }

    /** An export whose result is not yet reported ends as cancelled. */
    public void cancelExport() {
        if (pendingExport != null) {
            mainHandler.removeCallbacks(pendingExport);
            pendingExport = null;
            final ConverterListener l = listener;
            if (l != null && !released) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        l.onExportFinished(CODE_CANCELLED, null, null);
                    }
                });
            }
        }
    }

    /** Drops pending reports, the views and everything given; no event follows. */
    public void release() {
        released = true;
        mainHandler.removeCallbacksAndMessages(null);
        pendingExport = null;
        listener = null;
        animationView = null;
        textureView = null;
        images.clear();
        effects.clear();
        templatePath = null;
        secondSourcePath = null;
        audioPath = null;
        exportPath = null;
    }

    private void reportLoadFailed() {
        duration = 0;
        final ConverterListener l = listener;
        if (l == null || released) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onLoadFinished(CODE_NOT_SUPPORTED);
            }
        });
    }

    private void startExport(String outputPath) {
        this.exportPath = outputPath;
        final ConverterListener l = listener;
        if (l == null || released) {
            return;
        }
        if (pendingExport != null) {
            mainHandler.removeCallbacks(pendingExport);
        }
        pendingExport = new Runnable() {
            @Override
            public void run() {
                pendingExport = null;
                l.onExportFinished(CODE_NOT_SUPPORTED, null, null);
            }
        };
        mainHandler.post(pendingExport);
    }
}

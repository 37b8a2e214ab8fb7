package com.dalneno.corelib.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.net.cache.CacheListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.video.VideoListener;

/**
 * A video player over android.media.MediaPlayer, drawing on a TextureView or a SurfaceHolder:
 * play a path or url (looping, with or without sound, from a position), pause, resume, seek, stop
 * and release. Listeners and callbacks are told about preparing, starting, buffering, completion,
 * errors and the video size. Remote urls play from the file cache when cached, and are saved to
 * it while they play the first time.
 */
public class MediaVideoPlayer {
    private static final String TAG = "MediaVideoPlayer";

    protected final Context context;
    protected MediaPlayer mediaPlayer;
    protected Surface surface;
    SurfaceHolder surfaceHolder;
    View renderView;
    String videoUrl;
    int videoWidth;
    int videoHeight;
    boolean soundEnabled = true;
    float volume = 1f;
    boolean looping;
    private boolean prepared;
    private boolean active = true;
    private int pendingSeek;
    private Object tag;
    private Surface ownedSurface;

    VideoPlayerManager.PlayerListener playerListener;
    VideoPlayerManager.PlayerListener videoSizeCallback;
    VideoPlayerManager.PlayerCallback callback;
    VideoPlayerManager.ProgressListener progressListener;
    VideoListener videoListener;

    public MediaVideoPlayer(Context context) {
        this.context = context != null ? context.getApplicationContext() : AppGlobals.getAppContext();
    }

    // ----- tag of the screen that owns the playback

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    // ----- listeners

    public void setPlayerListener(VideoPlayerManager.PlayerListener listener) {
        this.playerListener = listener;
    }

    public void setListener(VideoPlayerManager.PlayerListener listener) {
        setPlayerListener(listener);
    }

    public void setVideoSizeCallback(VideoPlayerManager.PlayerListener callback) {
        this.videoSizeCallback = callback;
    }

    public void setCallback(VideoPlayerManager.PlayerCallback callback) {
        this.callback = callback;
    }

    public void setListener(VideoPlayerManager.PlayerCallback callback) {
        setCallback(callback);
    }

    public void setPlayerCallback(VideoPlayerManager.PlayerCallback callback) {
        setCallback(callback);
    }

    public void register(VideoPlayerManager.PlayerCallback callback) {
        setCallback(callback);
    }

    public void setProgressListener(VideoPlayerManager.ProgressListener listener) {
        this.progressListener = listener;
    }

    public void setVideoListener(VideoListener listener) {
        this.videoListener = listener;
    }

    // ----- where to draw

    public void setTextureView(final TextureView view) {
        renderView = view;
        surfaceHolder = null;
        if (view == null) {
            return;
        }
        if (view.isAvailable()) {
            Surface s = new Surface(view.getSurfaceTexture());
            attachSurface(s);
            ownedSurface = s;
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                if (renderView != view) {
                    return;
                }
                Surface s = new Surface(st);
                attachSurface(s);
                ownedSurface = s;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                if (renderView == view) {
                    attachSurface(null);
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        surfaceHolder = holder;
        renderView = null;
        attachSurface(holder != null ? holder.getSurface() : null);
    }

    protected void attachSurface(Surface s) {
        Surface old = surface;
        surface = s;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setSurface(s);
            } catch (IllegalStateException e) {
                Log.w(TAG, "setSurface: " + e);
            }
        }
        if (old != null && old != s && old == ownedSurface) {
            old.release();
            ownedSurface = null;
        }
    }

    // ----- source

    public void setVideoPath(String path) {
        this.videoUrl = path;
    }

    public void setUrl(String url) {
        setVideoPath(url);
    }

    public void setSource(VideoSource source) {
        if (source != null) {
            setVideoPath(source.path);
            looping = source.looping;
        }
    }

    /** Plays another source in the same place. */
    public void resetSource(VideoSource source) {
        stop();
        setSource(source);
        prepareAndPlay();
    }

    // ----- playing

    /** Plays a path or url on the view. */
    public void play(String path, TextureView view, boolean looping, boolean sound) {
        play(path, view, looping, sound, 0);
    }

    public void play(String path, TextureView view, boolean looping, boolean sound, long seekPosition) {
        stop();
        this.looping = looping;
        this.soundEnabled = sound;
        this.pendingSeek = (int) seekPosition;
        setTextureView(view);
        open(view, path, true);
    }

    public void play(String path, SurfaceHolder holder, boolean looping, int seekPosition) {
        stop();
        this.looping = looping;
        this.pendingSeek = seekPosition;
        setSurfaceHolder(holder);
        open(null, path, true);
    }

    public void play(String path, SurfaceHolder holder) {
        play(path, holder, looping, 0);
    }

    /** Prepares the path on the view without starting it. */
    public void prepare(String path, TextureView view, boolean looping, boolean sound) {
        stop();
        this.looping = looping;
        this.soundEnabled = sound;
        setTextureView(view);
        open(view, path, false);
    }

    /** Plays the path set before (setVideoPath / setUrl / setSource). */
    public void play() {
        prepareAndPlay();
    }

    public void prepareAndPlay() {
        if (mediaPlayer != null && prepared) {
            start();
        } else {
            open(renderView instanceof TextureView ? (TextureView) renderView : null, videoUrl, true);
        }
    }

    /** Opens a path, or a remote url through the file cache (played from the file once cached). */
    void open(TextureView view, String path, boolean autoPlay) {
        if (path != null && (path.startsWith("http://") || path.startsWith("https://"))) {
            resolveCached(path, new CacheUrlCallback(this, view, autoPlay));
        } else {
            playUrl(view, path, autoPlay);
        }
    }

    private static void resolveCached(final String url, CacheListener listener) {
        final Cache cache = VideoCacheManager.getInstance().getCache();
        File cached = cache.getCachedFile(url);
        Map<String, String> headers = new HashMap<>();
        if (cached != null) {
            listener.onCacheReady(cached.getPath(), cached.getPath(), headers);
            return;
        }
        listener.onCacheReady(null, url, headers);
        synchronized (SAVING) {
            if (!SAVING.add(url)) {
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    saveToCache(cache, url);
                } finally {
                    synchronized (SAVING) {
                        SAVING.remove(url);
                    }
                }
            }
        }, "video-cache").start();
    }

    private static final Set<String> SAVING = new HashSet<>();

    /** Downloads the url into the cache, so that the next play reads the file. */
    private static void saveToCache(Cache cache, String url) {
        HttpURLConnection conn = null;
        File target = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() / 100 != 2) {
                return;
            }
            target = cache.startFile(url, 0, conn.getContentLength());
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            }
            cache.commitFile(target);
            target = null;
        } catch (IOException e) {
            Log.w(TAG, "cache " + url + ": " + e);
        } finally {
            if (target != null) {
                target.delete();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** Opens the url in a new MediaPlayer; starts when prepared if autoPlay. */
    void playUrl(TextureView view, String url, boolean autoPlay) {
        releasePlayer();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        videoUrl = url;
        prepared = false;
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(url);
            mp.setLooping(looping);
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.setOnPreparedListener(new PreparedCallback(autoPlay));
            mp.setOnCompletionListener(new CompletionListenerBridge());
            mp.setOnErrorListener(new ErrorListenerBridge());
            mp.setOnInfoListener(new InfoListener(this));
            mp.setOnSeekCompleteListener(new SeekCompleteListener(this));
            mp.setOnVideoSizeChangedListener(new VideoSizeListener(this));
            mp.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + url + ": " + e);
            if (playerListener != null) {
                playerListener.onError(mp);
            }
            if (callback != null) {
                callback.onError(mp);
            }
        }
    }

    private class PreparedCallback implements MediaPlayer.OnPreparedListener {
        private final boolean autoPlay;

        PreparedCallback(boolean autoPlay) {
            this.autoPlay = autoPlay;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            applyVolume();
            if (pendingSeek > 0) {
                mp.seekTo(pendingSeek);
                pendingSeek = 0;
            }
            if (playerListener != null) {
                playerListener.onPrepared(mp);
            }
            if (callback != null) {
                callback.onPrepared(mp);
            }
            if (autoPlay && active) {
                new PreparedListener(MediaVideoPlayer.this).onPrepared(mp);
                if (callback != null) {
                    callback.onPlayStart(mp);
                }
            }
        }
    }

    private class CompletionListenerBridge implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            new CompletionListener(MediaVideoPlayer.this).onCompletion(mp);
            if (callback != null) {
                callback.onCompletion(mp);
            }
        }
    }

    private class ErrorListenerBridge implements MediaPlayer.OnErrorListener {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            prepared = false;
            if (callback != null) {
                callback.onError(mp);
            }
            return new ErrorListener(MediaVideoPlayer.this).onError(mp, what, extra);
        }
    }

    /** Called when frames start to show (first frame or after buffering). */
    void onPlaybackStarted() {
        if (videoListener != null) {
            videoListener.onRenderedFirstFrame();
        }
        if (progressListener != null && getDuration() > 0) {
            progressListener.onProgress((float) getCurrentPosition() / getDuration());
        }
    }

    /** Takes the video size from the player and tells the size listeners. */
    void updateVideoSize() {
        if (mediaPlayer != null) {
            videoWidth = mediaPlayer.getVideoWidth();
            videoHeight = mediaPlayer.getVideoHeight();
        }
        if (videoListener != null) {
            videoListener.onVideoSizeChanged(videoWidth, videoHeight, 0, 1f);
        }
        if (playerListener != null) {
            playerListener.onVideoSizeChanged(videoWidth, videoHeight);
        }
    }

    public void start() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            if (callback != null) {
                callback.onPlayStart(mediaPlayer);
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (callback != null) {
                callback.onPlayerPaused(mediaPlayer);
            }
        }
    }

    public void resume() {
        if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying() && active) {
            mediaPlayer.start();
            if (callback != null) {
                callback.onPlayResumed(mediaPlayer);
            }
        }
    }

    public void setPaused(boolean paused) {
        if (paused) {
            pause();
        } else {
            resume();
        }
    }

    /** An inactive player (e.g. an invisible wallpaper) does not start on its own. */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            pause();
        }
    }

    public void seekTo(int positionMs) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo(positionMs);
        } else {
            pendingSeek = positionMs;
        }
    }

    /** Stops and drops the current video; the player can play another one. */
    public void stop() {
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            releasePlayer();
            if (callback != null) {
                callback.onReset(mp);
            }
        }
    }

    public void reset() {
        stop();
    }

    public void release() {
        stop();
        if (callback != null) {
            callback.onRelease();
        }
        callback = null;
        playerListener = null;
        progressListener = null;
        videoListener = null;
    }

    public void destroy() {
        release();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (IllegalStateException e) {
                Log.w(TAG, "release: " + e);
            }
            mediaPlayer = null;
        }
        prepared = false;
    }

    // ----- state

    public boolean isPlaying() {
        try {
            return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public boolean isPrepared() {
        return mediaPlayer != null && prepared;
    }

    public boolean isReady() {
        return isPrepared();
    }

    public boolean isInitialized() {
        return mediaPlayer != null;
    }

    public int getDuration() {
        return isPrepared() ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isPrepared() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    // ----- sound

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    public void setSoundEnabled(boolean enabled) {
        this.soundEnabled = enabled;
        applyVolume();
    }

    public void setMuted(boolean muted) {
        setSoundEnabled(!muted);
    }

    public void setMute(boolean muted) {
        setMuted(muted);
    }

    public void setSoundOn(boolean on) {
        setSoundEnabled(on);
    }

    /** Volume from 0 to 1, used while sound is enabled. */
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
        applyVolume();
    }

    /** Applies the current sound setting again (e.g. after the system volume changed). */
    void updateVolume() {
        applyVolume();
    }

    private void applyVolume() {
        if (mediaPlayer != null) {
            float v = soundEnabled ? volume : 0f;
            try {
                mediaPlayer.setVolume(v, v);
            } catch (IllegalStateException e) {
                Log.w(TAG, "setVolume: " + e);
            }
        }
    }
}

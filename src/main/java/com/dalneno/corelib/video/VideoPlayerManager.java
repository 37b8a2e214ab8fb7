package com.dalneno.corelib.video;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.dalneno.corelib.common.AppGlobals;

/**
 * The one video player the screens share: a screen sets its tag before playing, so it can tell
 * later whether the player still plays its video (getTag / getCurrentTag). Listener and callback
 * events have several names, from the screens that use them; each hands on to the next, so an
 * implementer overrides only the ones it needs.
 */
public class VideoPlayerManager extends VideoPlayer implements TextureView.SurfaceTextureListener {

    /** Playback events of the shared player. */
    public interface PlayerListener {
        default void onPrepared(MediaPlayer mp) {
        }

        default void onRenderingStart(MediaPlayer mp) {
            onRenderStart(mp);
        }

        default void onRenderStart(MediaPlayer mp) {
            onPlaybackRestart();
        }

        default void onPlaybackRestart() {
        }

        default void onBufferingStart(MediaPlayer mp) {
        }

        default void onBufferingEnd(MediaPlayer mp) {
        }

        default void onCompletion(MediaPlayer mp) {
        }

        default void onError(MediaPlayer mp) {
        }

        default void onSeekComplete() {
        }

        default void onVideoSizeChanged(int width, int height) {
        }
    }

    /** Life of the player: prepared, started, paused, completed, failed, reset, released. */
    public interface PlayerCallback {
        default void onPrepared(MediaPlayer mp) {
            onPlayerPrepared(mp);
        }

        default void onPlayerPrepared(MediaPlayer mp) {
        }

        default void onPlayStart(MediaPlayer mp) {
            onPlayStarted(mp);
        }

        default void onPlayStarted(MediaPlayer mp) {
            onPlayerStarted(mp);
        }

        default void onPlayerStarted(MediaPlayer mp) {
        }

        default void onPlayResumed(MediaPlayer mp) {
            onPlayerStarted(mp);
        }

        default void onPlayerPaused(MediaPlayer mp) {
        }

        default void onCompletion(MediaPlayer mp) {
            onPlayerCompleted(mp);
        }

        default void onPlayerCompleted(MediaPlayer mp) {
        }

        default void onError(MediaPlayer mp) {
            onPlayerError(mp);
        }

        default void onPlayerError(MediaPlayer mp) {
        }

        default void onReset(MediaPlayer mp) {
            onPlaybackReset();
        }

        default void onPlaybackReset() {
        }

        default void onRelease() {
        }
    }

    /** Playback progress, from 0 to 1. */
    public interface ProgressListener {
        void onProgress(float progress);

        /** How much of the video is cached: current of max. */
        default void onCacheProgress(int current, int max) {
        }

        /** The video has been loaded. */
        default void onLoadFinished() {
        }
    }

    private static VideoPlayerManager instance;

    private VideoPlayerManager() {
        super(AppGlobals.getAppContext());
    }

    public static synchronized VideoPlayerManager getInstance() {
        if (instance == null) {
            instance = new VideoPlayerManager();
        }
        return instance;
    }

    // A texture handed to the player as the place to draw (a converter's preview input): used
    // unless the player draws somewhere already, dropped when the texture goes.

    private SurfaceTexture texture;
    private Surface textureSurface;

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        if (surface == null) {
            texture = st;
            textureSurface = new Surface(st);
            attachSurface(textureSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        if (st == texture) {
            if (surface == textureSurface) {
                attachSurface(null);
            }
            texture = null;
            textureSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }

    /** The shared player itself. */
    public VideoPlayer getPlayer() {
        return this;
    }

    public Object getCurrentTag() {
        return getTag();
    }

    public Object getPlayerTag() {
        return getTag();
    }

    public void setCurrentTag(Object tag) {
        setTag(tag);
    }

    public void setPlayTag(Object tag) {
        setTag(tag);
    }

    public void setPlayerTag(Object tag) {
        setTag(tag);
    }
}

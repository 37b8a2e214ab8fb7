// Stand-in for ExoPlayer's SimpleExoPlayer (ExoPlayer is not served): plays the media source with
// android.media.MediaPlayer on a TextureView, loops a LoopingMediaSource, and reports state
// changes (buffering, ready, ended) and errors to the event listeners.
package com.google.android.exoplayer2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final Context context;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean playWhenReady;
    private int state = STATE_IDLE;
    private int repeatMode = REPEAT_MODE_OFF;
    private float volume = 1f;
    private boolean prepared;

    SimpleExoPlayer(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void removeVideoListener(VideoListener listener) {
        videoListeners.remove(listener);
    }

    public void setVideoTextureView(TextureView view) {
        if (view == null) {
            setSurface(null);
            return;
        }
        if (view.isAvailable()) {
            setSurface(new Surface(view.getSurfaceTexture()));
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
                setSurface(new Surface(st));
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
                setSurface(null);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture st) {
            }
        });
    }

    private void setSurface(Surface s) {
        surface = s;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(s);
        }
    }

    /** Opens the source; playback starts once prepared if playWhenReady is set. */
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        // resetPosition and resetState are ignored: each prepare builds a new MediaPlayer that
        // starts from 0, where ExoPlayer can keep the position.
        releasePlayer();
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        try {
            mp.setDataSource(context, source.getUri());
            // A LoopingMediaSource with more than one loop repeats without end here, and
            // REPEAT_MODE_ONE and REPEAT_MODE_ALL act the same. ExoPlayer plays such a source its
            // loop count times.
            mp.setLooping(source.getLoopCount() > 1 || repeatMode != REPEAT_MODE_OFF);
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.setVolume(volume, volume);
            mp.setOnPreparedListener(p -> {
                prepared = true;
                for (VideoListener l : videoListeners) {
                    // Rotation 0 and ratio 1 are fixed here, whereas ExoPlayer reports the
                    // format's unapplied rotation and pixel ratio.
                    l.onVideoSizeChanged(p.getVideoWidth(), p.getVideoHeight(), 0, 1f);
                }
                setState(STATE_READY);
                if (playWhenReady) {
                    p.start();
                }
            });
            mp.setOnInfoListener((p, what, extra) -> {
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    for (VideoListener l : videoListeners) {
                        l.onRenderedFirstFrame();
                    }
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setState(STATE_READY);
                }
                return false;
            });
            mp.setOnCompletionListener(p -> setState(STATE_ENDED));
            mp.setOnErrorListener((p, what, extra) -> {
                ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE,
                        "MediaPlayer error " + what + "/" + extra);
                for (EventListener l : listeners) {
                    l.onPlayerError(error);
                }
                setState(STATE_IDLE);
                return true;
            });
            for (EventListener l : listeners) {
                l.onLoadingChanged(true);
            }
            setState(STATE_BUFFERING);
            mp.prepareAsync();
        } catch (Exception e) {
            ExoPlaybackException error = new ExoPlaybackException(ExoPlaybackException.TYPE_SOURCE, String.valueOf(e));
            for (EventListener l : listeners) {
                l.onPlayerError(error);
            }
            setState(STATE_IDLE);
        }
    }

    private void setState(int newState) {
        boolean loadingEnded = state == STATE_BUFFERING && newState != STATE_BUFFERING;
        state = newState;
        for (EventListener l : listeners) {
            if (loadingEnded) {
                l.onLoadingChanged(false);
            }
            l.onPlayerStateChanged(playWhenReady, newState);
        }
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // Before prepare completes, listeners hear nothing of the change, whereas ExoPlayer tells
        // them whenever playWhenReady changes.
        if (mediaPlayer != null && prepared) {
            if (playWhenReady && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            } else if (!playWhenReady && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            for (EventListener l : listeners) {
                l.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(repeatMode != REPEAT_MODE_OFF);
        }
        for (EventListener l : listeners) {
            l.onRepeatModeChanged(repeatMode);
        }
    }

    /** Volume from 0 to 1. */
    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(this.volume, this.volume);
        }
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void seekTo(long positionMs) {
        // A seek before prepare completes is dropped, unlike ExoPlayer, which keeps it.
        // onSeekProcessed fires at once rather than when the seek finishes.
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) positionMs);
            for (EventListener l : listeners) {
                l.onSeekProcessed();
            }
        }
    }

    @Override
    public void seekToDefaultPosition() {
        seekTo(0);
    }

    @Override
    public void stop() {
        releasePlayer();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        releasePlayer();
        listeners.clear();
        videoListeners.clear();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    @Override
    public long getDuration() {
        // An unknown duration gives 0 here, where ExoPlayer gives C.TIME_UNSET.
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }
}

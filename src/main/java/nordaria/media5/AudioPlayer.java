/*
 * Wraps one MediaPlayer that plays a file from a start offset and loops back to it on completion.
 * The constructor or setSource records the path, prepare() loads it asynchronously, and
 * onPrepared() seeks, starts playback if start() was already requested, and installs the loop.
 * start() and onPrepared() synchronize on this instance, so a start request made before
 * preparation finishes is either run at once or picked up by the callback. Transitions are
 * reported to an optional StateListener with a success flag.
 */
package nordaria.media5;

import android.media.MediaPlayer;

import nordaria.log.ErrorLogger;

import java.io.IOException;

public class AudioPlayer implements MediaPlayer.OnPreparedListener {
    public interface StateListener{
        int STATE_READY = 0;
        int STATE_PLAYING = 1;
        int STATE_PAUSE = 2;
        int STATE_STOP = 3;
        void onStateChanged(int state, boolean successful);
    }
    StateListener listener;
    boolean prepared = false;
    boolean playWhenReady = false;
    int startMs = 0;
    int endMs = 0;
    int seekOffset = 0;
    boolean looping = true;
    boolean paused = true;
    String path;

    MediaPlayer player;

    public AudioPlayer(String path, int startMs, int endMs){
        this.path = path;
        this.startMs = startMs;
        this.endMs = endMs;
        player = new MediaPlayer();
    }

    /**
     * Releases the current player before replacing it, so prepare() must be called again before
     * playback.
     */
    public void setSource(String path, int startMs, int endMs){
        release();
        this.path = path;
        this.startMs = startMs;
        this.endMs = endMs;
        player = new MediaPlayer();
    }

    public void prepare(){
        if(player == null){
            player = new MediaPlayer();
        }
        try {
            player.setDataSource(path);
            // prepareAsync returns at once and readiness arrives later through onPrepared; only
            // IOException from setDataSource is caught here, so other exceptions reach the caller.
            player.prepareAsync();
            player.setOnPreparedListener(this);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    public void start(){
        synchronized (this) {
            try {
                // Before preparation completes, the request is stored in playWhenReady and
                // honoured by onPrepared.
                if (prepared) {
                    player.start();
                }else{
                    playWhenReady = true;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public void pause(){
        // Pause only takes effect while the player is actually playing, so calling it twice
        // reports STATE_PAUSE once.
        if(player != null && player.isPlaying()){
            player.pause();
            paused = true;
            if(listener != null){
                listener.onStateChanged(StateListener.STATE_PAUSE, true);
            }
        }
    }

    public void resume(){
        if(player != null && paused){
            player.start();
            paused = false;
            if(listener != null){
                listener.onStateChanged(StateListener.STATE_PLAYING, true);
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            if(listener != null){
                listener.onStateChanged(StateListener.STATE_READY, true);
            }
            prepared = true;

            if (player != null) {
                // seek to start position
                player.seekTo(startMs + seekOffset);

                if (playWhenReady) {
                    player.start();
                }
                // On completion, playback restarts from startMs, without seekOffset, while looping
                // is true.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if(looping && player != null){
                            player.seekTo(startMs);
                            player.start();
                        }
                    }
                });

                if(listener != null){
                    listener.onStateChanged(StateListener.STATE_PLAYING, true);
                }
            }
        }
    }

    public void stop(){
        if(player != null){
            player.stop();
        }
        if(listener != null){
            listener.onStateChanged(StateListener.STATE_STOP, true);
        }
        paused = false;
    }

    public void release() {
        synchronized (this) {
            if(player != null) {
                player.release();
            }
            player = null;
        }
        // Clearing these flags means a later prepare() starts from a clean state rather than
        // auto-starting on an old request.
        prepared = false;
        playWhenReady = false;
        paused = false;
    }

    public void setVolume(float volume){
        if(player != null){
            player.setVolume(volume, volume);
        }
    }

    public void setStateListener(StateListener listener) {
        this.listener = listener;
    }
}

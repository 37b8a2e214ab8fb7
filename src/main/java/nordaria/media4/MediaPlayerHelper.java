/*
 * Plays one media file from a start offset through a single MediaPlayer that prepares
 * asynchronously. Calls go constructor or reset, then prepare, then play. A play before
 * preparation finishes only sets pendingPlay, which onPrepared honours after seeking to
 * startPosition. The prepared and paused flags gate resume and seekAndPlay, and a completion
 * listener installed on preparation restarts from startPosition while looping is on.
 */
package nordaria.media4;

import android.media.MediaPlayer;

import java.io.IOException;

import nordaria.log.ErrorLogger;

public class MediaPlayerHelper implements MediaPlayer.OnPreparedListener {
    MediaPlayer player;
    String path;
    boolean prepared = false;
    boolean pendingPlay = false;
    int startPosition = 0;
    int stopPosition = 0;
    int seekOffset = 0;
    boolean looping = true;
    /**
     * Starts true so resume and seekAndPlay can act once preparation finishes without a start.
     */
    boolean paused = true;

    public MediaPlayerHelper(String path, int start, int stop) {
        this.path = path;
        startPosition = start;
        stopPosition = stop;
        player = new MediaPlayer();
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void reset(String path, int start, int stop) {
        // Releases the old player first, clearing its flags, so a new prepare is needed.
        release();
        this.path = path;
        startPosition = start;
        stopPosition = stop;
        player = new MediaPlayer();
    }

    public void prepare() {
        if (player == null) {
            player = new MediaPlayer();
        }

        try {
            player.setDataSource(path);
            player.prepareAsync();
            player.setOnPreparedListener(this);
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }

    public void play() {
        // Shares the lock with onPrepared, so a play racing preparation either starts directly or
        // leaves pendingPlay for onPrepared to see.
        synchronized (this) {
            try {
                if (prepared) {
                    player.start();
                    paused = false;
                } else {
                    pendingPlay = true;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public boolean isPlaying(){
        try {
            if (player != null) {
                return player.isPlaying();
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public void pause() {
        try {
            if (player != null && player.isPlaying()) {
                player.pause();
                paused = true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void resume() {
        // Acts only while prepared and paused are both true.
        if (player != null && prepared && paused) {
            player.start();
            paused = false;
        }
    }

    public void seekAndPlay(int seekMs) {
        if (player != null && prepared && paused) {
            // seekMs is relative to startPosition: start 2000 and seekMs 500 seek to 2500 ms.
            player.seekTo(startPosition + seekMs);
            player.start();
            paused = false;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        synchronized (this) {
            prepared = true;
            // Each preparation begins at startPosition plus seekOffset, whether or not playback
            // starts.
            player.seekTo(startPosition + seekOffset);
            if (pendingPlay) {
                player.start();
                paused = false;
            }
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // looping is read at completion time, so setLooping still applies after
                    // preparation.
                    if (looping && player != null) {
                        player.seekTo(startPosition);
                        player.start();
                        paused = false;
                    }
                }
            });

        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
        // Clears prepared, so later play calls only set pendingPlay.
        prepared = false;
        paused = true;
    }

    public void release() {
        // Locked so the player is not released in the middle of onPrepared or play.
        synchronized (this) {
            if (player != null) {
                player.release();
            }
            player = null;
        }
        prepared = false;
        pendingPlay = false;
        paused = true;
    }

    public void setVolume(float value) {
        if (player != null) {
            player.setVolume(value, value);
        }
    }

    public void rewind() {
        if (player != null) {
            player.seekTo(startPosition);
        }
    }

}

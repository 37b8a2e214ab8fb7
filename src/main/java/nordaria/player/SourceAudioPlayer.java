/*
 * Wraps one looping MediaPlayer for a fixed path. prepare must come before start, and release
 * frees it at the end. prepare first releases any earlier player, so a second call does not leave
 * one behind. When preparing fails, the player is null, and start and stop do nothing.
 */
package nordaria.player;

import android.media.MediaPlayer;

import java.io.IOException;

import nordaria.log.ErrorLogger;

/** Plays the sound of the source video while the converter previews it. */
public class SourceAudioPlayer {
    private final String path;
    private MediaPlayer player;

    public SourceAudioPlayer(String path) {
        this.path = path;
    }

    public void prepare() {
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setLooping(true);
            player.prepare();
        } catch (IOException | RuntimeException e) {
            ErrorLogger.log(e);
            // Releasing and clearing the player on failure leaves it null, so start and stop do
            // nothing.
            player.release();
            player = null;
        }
    }

    public void start() {
        if (player != null) {
            player.start();
        }
    }

    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

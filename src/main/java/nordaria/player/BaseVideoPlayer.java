/*
 * Holds the state that video players share: the context, the source string, a muted flag and a
 * volume. Subclasses read these through protected getters and build real playback on top.
 */
package nordaria.player;

import android.content.Context;

public abstract class BaseVideoPlayer {
    private Context context;
    private String source;
    private boolean muted = false;
    /**
     * Starts at 0.5.
     */
    private float volume = 1 / 2F;

    public BaseVideoPlayer(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    protected String getSource() {
        return source;
    }

    protected float getVolume() {
        return volume;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Drops the context reference, so getContext returns null afterwards.
     */
    public void release() {
        context = null;
    }

    public boolean isMuted() {
        return muted;
    }
}

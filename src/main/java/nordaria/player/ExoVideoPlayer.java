/*
 * Plays a video URL through an ExoPlayer instance that is built in the constructor and renders
 * into a TextureView. The muted flag is read when the media source is built, so setMuted must come
 * before setSource. After that, call prepare, then use start, pause and resume to toggle
 * play-when-ready. release frees the player and then drops the context.
 */
package nordaria.player;

import android.content.Context;
import android.net.Uri;
import android.view.TextureView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Player;

import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.util.Util;

public class ExoVideoPlayer extends BaseVideoPlayer {
    private MediaSource mediaSource;
    private DataSource.Factory mediaSourceFactory;
    private SimpleExoPlayer player;

    public ExoVideoPlayer(Context context) {
        super(context);
        initPlayer();
    }

    /**
     * Runs from the constructor after super has stored the context. One bandwidth meter feeds both
     * the data source factory and the adaptive track selection factory, so both use the same
     * estimates.
     */
    private void initPlayer() {
        Context context = getContext();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        mediaSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "ForegroundPaper"), bandwidthMeter);

        AdaptiveTrackSelection.Factory httpCacheSource = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector dataSourceFactory = new DefaultTrackSelector(httpCacheSource);
        player = ExoPlayerFactory.newSimpleInstance(context, dataSourceFactory);
    }

    public void addListener(Player.EventListener monitor) {
        player.addListener(monitor);
    }

    private MediaSource buildMediaSource(String url) {
        ExtractorMediaSource source = new ExtractorMediaSource.Factory(mediaSourceFactory).createMediaSource(Uri.parse(url));
        // A muted source is wrapped to loop Integer.MAX_VALUE times. An unmuted source plays once.
        return isMuted() ? new LoopingMediaSource(source, Integer.MAX_VALUE) : source;
    }

    @Override
    public void setVolume(float volume) {
        super.setVolume(volume);
        player.setVolume(getVolume());
    }

    public void setTextureView(TextureView textureView) {
        player.setVideoTextureView(textureView);
    }

    @Override
    public void setSource(String source) {
        super.setSource(source);
        this.mediaSource = buildMediaSource(getSource());
    }

    public void prepare() {
        // Needs setSource first so that mediaSource is set. The true resets the position and the
        // false keeps the player's state; playback then starts from the default position.
        player.prepare(mediaSource, true, false);
        player.setPlayWhenReady(true);
        player.seekToDefaultPosition();
    }

    public void start() {
        player.setPlayWhenReady(true);
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    public void resume() {
        player.setPlayWhenReady(true);
    }

    @Override
    public void release() {
        player.release();
        super.release();
    }

    public float getCurrentPosition() {
        // Position in milliseconds, widened from long to float.
        return player.getCurrentPosition();
    }
}

package nordaria.player;

import android.content.Context;
import android.net.Uri;
import android.view.TextureView;

import com.google.android.exoplayer2.ab;
import com.google.android.exoplayer2.u;

import nordaria.source.LoopingMediaSource;
import nordaria.source.MediaItem;
import nordaria.source.MediaSource;
import nordaria.selection.DataSourceFactory;
import nordaria.selection.HttpCache;
import nordaria.upstream.DefaultBandwidthMeter;
import nordaria.upstream.HttpMediaSourceFactory;
import nordaria.upstream.MediaSourceFactory;
import nordaria.tools.UserAgentUtil;

public class ExoVideoPlayer extends BaseVideoPlayer {
    private MediaSource mediaSource;
    private MediaSourceFactory.Factory mediaSourceFactory;
    private ab player;

    public ExoVideoPlayer(Context context) {
        super(context);
        initPlayer();
    }

    private void initPlayer() {
        Context context = getContext();
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        mediaSourceFactory = new HttpMediaSourceFactory(context,
                UserAgentUtil.getUserAgent(context, "ForegroundPaper"), bandwidthMeter);

        HttpCache.HttpCacheSource httpCacheSource = new HttpCache.HttpCacheSource(bandwidthMeter);
        DataSourceFactory dataSourceFactory = new DataSourceFactory(httpCacheSource);
        player = com.google.android.exoplayer2.h.a(context, dataSourceFactory);
    }

    public void addListener(u.a monitor) {
        player.a(monitor);
    }

    private MediaSource buildMediaSource(String url) {
        MediaItem source = new MediaItem.Factory(mediaSourceFactory).create(Uri.parse(url));
        return isMuted() ? new LoopingMediaSource(source, Integer.MAX_VALUE) : source;
    }

    @Override
    public void setVolume(float volume) {
        super.setVolume(volume);
        player.a(getVolume());
    }

    public void setTextureView(TextureView textureView) {
        player.a(textureView);
    }

    @Override
    public void setSource(String source) {
        super.setSource(source);
        this.mediaSource = buildMediaSource(getSource());
    }

    public void prepare() {
        player.a(mediaSource, true, false);
        player.a(true);
        player.a();
    }

    public void start() {
        player.b(true);
    }

    public void pause() {
        player.a(false);
    }

    public void resume() {
        player.a(true);
    }

    @Override
    public void release() {
        player.c();
        super.release();
    }

    public float getCurrentPosition() {
        return player.d();
    }
}

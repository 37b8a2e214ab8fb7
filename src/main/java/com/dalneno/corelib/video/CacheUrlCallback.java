/*
 * Once the cached copy of a video is ready, it records the URL on the player and starts playback
 * into the stored view. The file path and headers it receives are not used.
 */
package com.dalneno.corelib.video;

import android.view.TextureView;

import com.dalneno.corelib.net.cache.CacheListener;

import java.util.Map;

class CacheUrlCallback implements CacheListener {
    final MediaVideoPlayer owner;
    final TextureView view;
    final boolean autoPlay;

    CacheUrlCallback(MediaVideoPlayer owner, TextureView view, boolean autoPlay) {
        this.owner = owner;
        this.view = view;
        this.autoPlay = autoPlay;
    }

    @Override
    public void onCacheReady(String file, String url, Map<String, String> headers) {
        owner.videoUrl = url;
        owner.playUrl(view, url, autoPlay);
    }
}

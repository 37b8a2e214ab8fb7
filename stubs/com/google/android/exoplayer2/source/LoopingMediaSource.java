// Stand-in for ExoPlayer (not served): a media source played loopCount times.
package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * Only records loopCount; ExoPlayer's class also builds the repeated timeline.
 */
public final class LoopingMediaSource implements MediaSource {
    private final MediaSource source;
    private final int loopCount;

    public LoopingMediaSource(MediaSource source) {
        this(source, Integer.MAX_VALUE);
    }

    public LoopingMediaSource(MediaSource source, int loopCount) {
        this.source = source;
        this.loopCount = loopCount;
    }

    @Override
    public Uri getUri() {
        return source.getUri();
    }

    @Override
    public int getLoopCount() {
        return loopCount;
    }
}

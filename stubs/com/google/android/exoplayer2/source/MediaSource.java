// Stand-in for ExoPlayer (not served): what the player plays: a uri, possibly looped.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public interface MediaSource {
    Uri getUri();

    /** How many times the media plays; Integer.MAX_VALUE for endless looping. */
    default int getLoopCount() {
        return 1;
    }
}

// Stand-in for ExoPlayer (not served): track selection factories.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}

// Stand-in for ExoPlayer (not served): the selected tracks (not inspected here).
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
    public final int length = 0;
}

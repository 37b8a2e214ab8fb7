// Stand-in for ExoPlayer (not served): the timeline of what the player plays (one window here).
package com.google.android.exoplayer2;

public abstract class Timeline {
    public static final Timeline EMPTY = new Timeline() {
        @Override
        public int getWindowCount() {
            return 0;
        }
    };

    public abstract int getWindowCount();

    public boolean isEmpty() {
        return getWindowCount() == 0;
    }
}

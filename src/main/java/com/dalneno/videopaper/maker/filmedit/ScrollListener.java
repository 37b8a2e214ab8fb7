/*
 * Ties horizontal scrolling of the thumbnail strip to the cut window. A scroll step larger than
 * the touch slop pauses playback, shifts startMs and endMs by the scrolled time, and seeks the
 * video. Reaching the idle state seeks to the start so playback can resume.
 */
package com.dalneno.videopaper.maker.filmedit;

import android.support.v7.widget.RecyclerView;

class ScrollListener extends RecyclerView.OnScrollListener {

    final VideoEditActivity activity;

    ScrollListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        super.onScrollStateChanged(view, newState);

        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            activity.seeking = false;
            // With seeking cleared, completion of this seek lets SeekCompleteListener start
            // playback.
            activity.videoView.seekTo((int) activity.startMs);
        } else {
            activity.seeking = true;
            if (activity.scrolling && activity.videoView != null && activity.videoView.isPlaying()) {
                activity.pausePlayback();
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        activity.seeking = false; // stop seek of videoView

        // lastScrollX only changes on steps beyond the slop, so small scrolls add up until
        // together they cross it.
        int scrollX = activity.getScrollOffset();
        int distance = Math.abs(activity.lastScrollX - scrollX);
        if (distance < activity.touchSlop) {
            activity.scrolling = false;
        } else {
            activity.scrolling = true;
            if (activity.videoView != null && activity.videoView.isPlaying()) {
                activity.pausePlayback();
            }

            activity.seeking = true;
            // Example: msPerPx 15 and scrollX 200 give offsetMs 3000, so a 0..15000 selection
            // becomes 3000..18000 in the source.
            activity.offsetMs = (long) (activity.msPerPx * scrollX);
            activity.startMs = activity.rangeSeekBar.getSelectedMinValue() + activity.offsetMs;
            activity.endMs = activity.rangeSeekBar.getSelectedMaxValue() + activity.offsetMs;
            activity.videoView.seekTo((int) activity.startMs);

            activity.lastScrollX = scrollX;
        }
    }

}

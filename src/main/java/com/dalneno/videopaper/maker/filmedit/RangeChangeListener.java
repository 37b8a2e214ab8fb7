/*
 * Turns thumb moves on the range bar into absolute cut times and updates the ruler overlay. It
 * then pauses playback, marks a drag, or seeks to the new start, depending on the touch phase.
 */
package com.dalneno.videopaper.maker.filmedit;

import android.view.MotionEvent;

import com.dalneno.videopaper.maker.widget.RangeSeekBar;

class RangeChangeListener implements RangeSeekBar.OnRangeSeekBarChangeListener {

    final VideoEditActivity activity;

    RangeChangeListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar rangeSeekBar, long cutStartValue, long cutEndValue, int action, boolean isMin, RangeSeekBar.Thumb leftOrRight) {
        // Thumb values are relative to the scrolled window, so the scroll offset is added:
        // offsetMs 3000 with thumbs at 2000..8000 gives startMs 5000 and endMs 11000.
        activity.startMs = activity.offsetMs + cutStartValue;
        activity.endMs = activity.offsetMs + cutEndValue;
        // Fractions of the bar's full range place the ruler handles; with a maximum of 15000 those
        // thumbs give 0.133 and 0.533.
        float startFraction = cutStartValue / (float) rangeSeekBar.getAbsoluteMaxValue();
        float endFraction = cutEndValue / (float) rangeSeekBar.getAbsoluteMaxValue();
        activity.ruleView.setLeftPer(startFraction);
        activity.ruleView.setRightPer(endFraction);
        float time = (activity.endMs - activity.startMs) / 1000f;
        String text = String.format("", time);
        activity.ruleView.setText(text);
        activity.ruleView.invalidate();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activity.seeking = false;
                activity.pausePlayback();
                break;
            case MotionEvent.ACTION_UP:
                // Clearing seeking lets the completion of this seek start playback from the new
                // start.
                activity.seeking = false;
                activity.videoView.seekTo((int) activity.startMs);
                break;

            case MotionEvent.ACTION_MOVE:
                // Marking a drag keeps SeekCompleteListener from starting playback until the
                // finger lifts.
                activity.seeking = true;
                break;
        }
    }

}

/*
 * Turns a 0 to 100 SeekBar into a tile scale and reports it. Each progress change is mapped
 * through toScale and passed to OnSpacingChangeListener, and getSpacing maps the current progress
 * the same way.
 */
package com.dalneno.videopaper.diy.tile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * The spacing slider of the tile maker. The spacing is reported as the scale of each tile in its
 * cell: 1 at no spacing, down to MIN_SCALE at the slider's end.
 */
public class DiyTileSpacingPanel extends FrameLayout {
    public static final float MIN_SCALE = 0.5f;
    private static final int MAX = 100;

    public interface OnSpacingChangeListener {
        void onSpacingChanged(float spacing);
    }

    private final SeekBar seekBar;
    private OnSpacingChangeListener listener;

    public DiyTileSpacingPanel(Context context) {
        this(context, null);
    }

    public DiyTileSpacingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        seekBar = new SeekBar(context);
        seekBar.setMax(MAX);
        // Set before any listener is attached, so the starting scale of 1 is not reported.
        seekBar.setProgress(0);
        // 20 dp of padding on every side, converted to pixels with the screen density.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        seekBar.setPadding(pad, pad, pad, pad);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        addView(seekBar, lp);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser is ignored, so progress set in code is reported just like a drag.
                if (listener != null) {
                    listener.onSpacingChanged(toScale(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /**
     * Linear map from progress to scale. For progress 40: 0.5 × 40 = 20, divided by 100 gives 0.2,
     * so the scale is 0.8; progress 100 gives MIN_SCALE. The float factor is multiplied first, so
     * dividing by MAX never truncates to an integer.
     */
    static float toScale(int progress) {
        return 1f - (1f - MIN_SCALE) * progress / MAX;
    }

    public void setOnSpacingChangeListener(OnSpacingChangeListener listener) {
        this.listener = listener;
    }

    public float getSpacing() {
        return toScale(seekBar.getProgress());
    }

    public void release() {
        listener = null;
    }
}

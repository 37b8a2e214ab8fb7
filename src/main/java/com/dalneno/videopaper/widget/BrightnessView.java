/*
 * A dark horizontal bar with a 0..200 SeekBar and a confirm label. The SeekBar's raw value is
 * shifted by RANGE, so callers only ever see -100..100. User drags call
 * Listener.onProgressChanged, and the confirm label calls onProgressConfirmed. show and hide slide
 * the bar in and out of view.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalneno.videopaper.R;

/**
 * The brightness panel of the DIY preview: a slider from -100 (darker) to 100 (brighter), 0 in
 * the middle. Moving it reports the value at once; the confirm button reports the value to keep.
 */
public class BrightnessView extends LinearLayout {

    public interface Listener {
        void onProgressChanged(float progress);

        void onProgressConfirmed(float progress);
    }

    private static final int RANGE = 100;

    private final SeekBar seekBar;
    private Listener listener;

    public BrightnessView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xCC000000);
        int pad = (int) (getResources().getDisplayMetrics().density * 12);
        setPadding(pad, pad, pad, pad);
        seekBar = new SeekBar(context);
        // Raw values run 0..200, and raw 100 is brightness 0.
        seekBar.setMax(RANGE * 2);
        seekBar.setProgress(RANGE);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int value, boolean fromUser) {
                // Only user drags are reported. setProgress calls, such as the one in
                // setInitProcess, arrive with fromUser false and stay silent.
                if (fromUser && listener != null) {
                    listener.onProgressChanged(getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView confirm = new TextView(context);
        confirm.setText(R.string.brightness_confirm);
        confirm.setTextColor(0xFFFFFFFF);
        confirm.setPadding(pad, 0, 0, 0);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onProgressConfirmed(getProgress());
                }
            }
        });
        addView(confirm, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The slider's value, -100..100.
     */
    public float getProgress() {
        // Maps raw to signed, for example raw 150 gives 50 and raw 0 gives -100.
        return seekBar.getProgress() - RANGE;
    }

    public void setInitProcess(int progress) {
        // Clamps to -100..100 before shifting, for example 250 becomes raw 200 and -300 becomes
        // raw 0.
        seekBar.setProgress(Math.max(-RANGE, Math.min(RANGE, progress)) + RANGE);
    }

    public void show() {
        // Cancelling a running hide keeps its end action from setting GONE after the panel is
        // shown again.
        animate().cancel();
        setVisibility(VISIBLE);
        // Undoes the offset left by hide, so the panel is back in place.
        setTranslationY(0);
    }

    /**
     * Slides the panel down by height, then hides it.
     */
    public void hide(int height) {
        // The panel is set GONE only when the 200 ms slide ends, so it stays visible while it
        // moves.
        animate().translationY(height).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }).start();
    }
}

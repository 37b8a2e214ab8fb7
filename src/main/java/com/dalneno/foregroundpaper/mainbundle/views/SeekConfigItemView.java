/*
 * Builds its three children in code, side by side in one vertically centred row, and hands them
 * out through getters. Setting the title text, the value text and the slider listener is left to
 * whoever holds the row.
 */
package com.dalneno.foregroundpaper.mainbundle.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * One row of the adjust panel: the property's title, its slider (0..100) and its shown value.
 */
public class SeekConfigItemView extends LinearLayout {

    private final TextView textView;
    private final SeekBar seekBar;
    private final TextView valueTextView;

    public SeekConfigItemView(Context context) {
        this(context, null);
    }

    public SeekConfigItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        textView = new TextView(context);
        seekBar = new SeekBar(context);
        // Progress is an int from 0 to 100, so halfway reads 50.
        seekBar.setMax(100);
        valueTextView = new TextView(context);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the slider take whatever width the two texts leave, so a long
        // title narrows the slider instead of pushing the value text out of the row.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(valueTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTextView() {
        return textView;
    }

    public SeekBar getSeekBar() {
        return seekBar;
    }

    public TextView getValueTextView() {
        return valueTextView;
    }
}

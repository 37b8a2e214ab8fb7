/*
 * Builds a horizontal row of background colours from DiyTileBackgroundAdapter at the bottom of the
 * panel and forwards two kinds of event. Colour changes go straight to the adapter's listener,
 * while a tap on the panel outside the row goes to OnBackgroundBlankClickListener.
 * getSelectedColor reads the choice back from the adapter, and release drops both listeners.
 */
package com.dalneno.videopaper.diy.tile.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dalneno.videopaper.diy.tile.adapter.DiyTileBackgroundAdapter;

/** The background colour row of the tile maker. */
public class DiyTileBackgroundPanel extends FrameLayout {

    public interface OnBackgroundBlankClickListener {
        void onBlankClick();
    }

    private final RecyclerView list;
    private final DiyTileBackgroundAdapter adapter;
    private OnBackgroundBlankClickListener blankListener;

    public DiyTileBackgroundPanel(Context context) {
        this(context, null);
    }

    public DiyTileBackgroundPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new DiyTileBackgroundAdapter(context);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        HorizontalGridItemDecoration decoration = new HorizontalGridItemDecoration();
        // The spacing is in dp; HorizontalGridItemDecoration multiplies it by the screen density,
        // so each colour gets 5 dp on every side.
        decoration.setSpacing(5, 5, 5, 5);
        list.addItemDecoration(decoration);
        list.setAdapter(adapter);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // WRAP_CONTENT height with BOTTOM gravity leaves the part of the panel above the row
        // uncovered, and taps there reach the panel's own click listener.
        lp.gravity = android.view.Gravity.BOTTOM;
        addView(list, lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after construction, or
                // cleared by release, takes effect at once.
                if (blankListener != null) {
                    blankListener.onBlankClick();
                }
            }
        });
    }

    public void setOnBackgroundChangeListener(DiyTileBackgroundAdapter.OnBackgroundChangeListener listener) {
        adapter.setOnBackgroundChangeListener(listener);
    }

    public void setOnBackgroundBlankClickListener(OnBackgroundBlankClickListener listener) {
        blankListener = listener;
    }

    public int getSelectedColor() {
        return adapter.getSelectedColor();
    }

    public void release() {
        blankListener = null;
        adapter.setOnBackgroundChangeListener(null);
    }
}

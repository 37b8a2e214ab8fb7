/*
 * Shows a horizontal sticker row from DiyTileStickerAdapter at the bottom of the panel. A single
 * OnStickerChangeListener serves both the adapter's sticker events and the panel's own clicks,
 * which reach it as onBlankClick. getSelectedSticker and setSelectedSticker pass through to the
 * adapter, and release detaches the listener from both.
 */
package com.dalneno.videopaper.diy.tile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.dalneno.videopaper.diy.tile.adapter.DiyTileStickerAdapter;

/** The sticker row of the tile maker; a touch outside the row counts as a blank click. */
public class DiyTileStickerPanel extends FrameLayout {
    private final RecyclerView list;
    private final DiyTileStickerAdapter adapter;
    /**
     * Kept here as well as in the adapter so that the panel's click handler can reach
     * onBlankClick.
     */
    private DiyTileStickerAdapter.OnStickerChangeListener listener;

    public DiyTileStickerPanel(Context context) {
        this(context, null);
    }

    public DiyTileStickerPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new DiyTileStickerAdapter(context);
        list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        HorizontalGridItemDecoration decoration = new HorizontalGridItemDecoration();
        decoration.setSpacing(5, 5, 5, 5);
        list.addItemDecoration(decoration);
        list.setAdapter(adapter);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = android.view.Gravity.BOTTOM;
        addView(list, lp);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBlankClick();
                }
            }
        });
    }

    public void setOnStickerChangeListener(DiyTileStickerAdapter.OnStickerChangeListener listener) {
        // The panel and the adapter now hold the same listener, which is why release has to clear
        // it in both places.
        this.listener = listener;
        adapter.setOnStickerChangeListener(listener);
    }

    public Bitmap getSelectedSticker() {
        return adapter.getSelectedSticker();
    }

    /** The picture the user picked becomes the selected sticker. */
    public void setSelectedSticker(Bitmap bitmap) {
        adapter.setCustomSticker(bitmap);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepts, so scrolls and taps on the row always go to the RecyclerView; touches
        // outside the row fall through to the panel's click listener.
        return false;
    }

    public void release() {
        listener = null;
        adapter.setOnStickerChangeListener(null);
    }
}

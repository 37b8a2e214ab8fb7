/*
 * While doDraw is set, draws a translucent black layer over its whole area and, for the touch
 * type, a centred white hint. setType and setDoDraw both ask for a redraw. While drawing, it takes
 * every touch and hides itself when the finger lifts; while not drawing, touches pass through it.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.dalneno.corelib.R;

/**
 * A hint drawn over the video detail for one gesture (touch guide: tap to pause, swipe for the
 * next video); it is drawn only when allowed (setDoDraw) and hides on the first tap.
 */
public class VideoDetailGuideView extends View {

    public static final int TYPE_TOUCH_GUIDE = 1;
    /**
     * Another name for TYPE_TOUCH_GUIDE, with the same value 1.
     */
    public static final int GUIDE_TYPE_TOUCH = TYPE_TOUCH_GUIDE;

    private final Paint dim = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int type = TYPE_TOUCH_GUIDE;
    private boolean doDraw;

    public VideoDetailGuideView(Context context) {
        this(context, null);
    }

    public VideoDetailGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(0x99000000);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        // 16 sp converted to pixels with the screen's display metrics.
        text.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setType(int type) {
        this.type = type;
        invalidate();
    }

    public int getType() {
        return type;
    }

    public void setDoDraw(boolean doDraw) {
        this.doDraw = doDraw;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!doDraw) {
            return;
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), dim);
        // Any other type gets the dim layer with no text.
        if (type == TYPE_TOUCH_GUIDE) {
            // The text baseline sits at the vertical centre; the paint's CENTER alignment centres
            // it horizontally.
            canvas.drawText(getContext().getString(R.string.corelib_guide_touch), getWidth() / 2f, getHeight() / 2f, text);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!doDraw) {
            // Returning false lets touches reach the views beneath while no hint is drawn.
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // Hidden on lift rather than on down, so the whole tap is consumed here; doDraw itself
            // stays set.
            setVisibility(GONE);
        }
        return true;
    }
}

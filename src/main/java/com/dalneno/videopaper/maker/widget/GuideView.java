package com.dalneno.videopaper.maker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A one-time guide laid over a screen: it dims everything except a round hole around the view
 * being explained, and shows a tip picture next to the hole (below it when the hole is in the
 * upper half of the view, above it otherwise), moved by the given offsets.
 */
public class GuideView extends View {

    /** Half-transparent black over everything but the hole. */
    private static final int MASK_COLOR = 0xB3000000;

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int holeX;
    private int holeY;
    private int holeRadius;
    private Drawable tipDrawable;
    private int tipOffsetX;
    private int tipOffsetY;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(MASK_COLOR);
        holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The hole is cut with CLEAR, which needs an offscreen layer of its own.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /** Centre and radius of the hole, in screen pixels. */
    public void setHoleRect(int centerX, int centerY, int radius) {
        holeX = centerX;
        holeY = centerY;
        holeRadius = radius;
        invalidate();
    }

    public void setTipDrawable(Drawable drawable, int offsetX, int offsetY) {
        tipDrawable = drawable;
        tipOffsetX = offsetX;
        tipOffsetY = offsetY;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The hole is given on screen; the view may not start at the screen's origin.
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        int cx = holeX - origin[0];
        int cy = holeY - origin[1];
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        if (holeRadius > 0) {
            canvas.drawCircle(cx, cy, holeRadius, holePaint);
        }
        if (tipDrawable != null) {
            int w = tipDrawable.getIntrinsicWidth() > 0 ? tipDrawable.getIntrinsicWidth() : holeRadius * 2;
            int h = tipDrawable.getIntrinsicHeight() > 0 ? tipDrawable.getIntrinsicHeight() : holeRadius;
            int left = cx - w / 2 + tipOffsetX;
            int top = cy < getHeight() / 2 ? cy + holeRadius : cy - holeRadius - h;
            top += tipOffsetY;
            tipDrawable.setBounds(left, top, left + w, top + h);
            tipDrawable.draw(canvas);
        }
    }
}

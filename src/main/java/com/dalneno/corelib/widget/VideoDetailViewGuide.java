/*
 * Paints a dark translucent layer over the frame and erases an oval inscribed in the rectangle
 * given to setMaskPosition, so the control under it shows through. The first child, the hint, is
 * shifted so its centre sits at the x set with setGuideLayoutCenterX. The shift applies at once if
 * the frame already has a width, and again on every layout. Every touch is taken; lifting the
 * finger calls the Callback, hides the frame, then calls the OnGuideDismissListener.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The first-use guide over the video detail: the screen dims except for a hole around the control
 * it points at (setMaskPosition); a tap tells the callback, and the guide goes away.
 */
public class VideoDetailViewGuide extends FrameLayout {

    public interface Callback {
        void onGuideClick();
    }

    public interface OnGuideDismissListener {
        void onGuideDismiss();
    }

    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF hole = new RectF();
    private Callback callback;
    private OnGuideDismissListener dismissListener;
    private int guideCenterX = -1;

    public VideoDetailViewGuide(Context context) {
        this(context, null);
    }

    public VideoDetailViewGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips its own drawing by default; this turns it on so onDraw paints the
        // mask.
        setWillNotDraw(false);
        // Drawing into its own software layer lets the CLEAR paint erase this view's mask pixels,
        // leaving a transparent hole.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        maskPaint.setColor(0xB3000000);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setOnCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Stored in a separate field from the Callback overload, so both listeners can be set and both
     * are called.
     */
    public void setOnCallback(OnGuideDismissListener listener) {
        this.dismissListener = listener;
    }

    /** The horizontal centre (px) of the guide's hint, under the control it points at. */
    public void setGuideLayoutCenterX(int centerX) {
        this.guideCenterX = centerX;
        if (getChildCount() > 0 && getWidth() > 0) {
            // Example: in a 1080 px wide frame with centerX 800, the child moves 800 - 540 = 260
            // px right of its centred place.
            getChildAt(0).setTranslationX(centerX - getWidth() / 2f);
        }
    }

    public int getGuideLayoutCenterX() {
        return guideCenterX;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // -1 means no centre has been set yet. The shift is reapplied on each layout because the
        // width is 0 before the first layout and may change later.
        if (guideCenterX >= 0 && getChildCount() > 0 && getWidth() > 0) {
            getChildAt(0).setTranslationX(guideCenterX - getWidth() / 2f);
        }
    }

    /** The control the guide points at: the mask leaves this rectangle (px) clear. */
    public void setMaskPosition(int left, int top, int right, int bottom) {
        hole.set(left, top, right, bottom);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
        // An empty rectangle, as before any setMaskPosition call, leaves the mask whole with no
        // hole.
        if (!hole.isEmpty()) {
            canvas.drawOval(hole, clearPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On lift the Callback runs first, then the frame hides, then the dismiss listener runs.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            if (callback != null) {
                callback.onGuideClick();
            }
            setVisibility(GONE);
            if (dismissListener != null) {
                dismissListener.onGuideDismiss();
            }
        }
        return true;
    }
}

/*
 * While loading, an endless ValueAnimator's 0 to 1 value sets the width of a white bar growing out
 * from the centre; after hideLoading the value is -1 and nothing is drawn. Touches are handled
 * only when a listener is set. The down position picks the side, each move reports the finger's x
 * as a percentage of the width, and lift or cancel ends the adjustment.
 */
package com.dalneno.corelib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The thin line under a playing video: while it loads a light runs along it (showLoading); a
 * horizontal drag on it changes the volume, told to the listener in percent, with the side the
 * drag started on (0 left, 1 right).
 */
public class VolumeLineStatusBar extends View {

    public interface OnVolumeChangeListener {
        void onVolumeChanged(int volumePercentage, int leftOrRight);

        void onVolumeAdjustEnd();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnVolumeChangeListener listener;
    private ValueAnimator loading;
    private float loadingFraction = -1f;
    /**
     * Set on each down and reported with every move of that gesture.
     */
    private int side;

    public VolumeLineStatusBar(Context context) {
        this(context, null);
    }

    public VolumeLineStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setVolomnChangeListener(OnVolumeChangeListener listener) {
        this.listener = listener;
    }

    public void showLoading() {
        if (loading == null) {
            // Built once: one 0 to 1 run every 800 ms, repeating until hideLoading cancels it.
            loading = ValueAnimator.ofFloat(0f, 1f);
            loading.setDuration(800);
            loading.setRepeatCount(ValueAnimator.INFINITE);
            loading.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    loadingFraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // hideLoading never changes visibility, so the view stays visible after loading ends.
        setVisibility(VISIBLE);
        loading.start();
    }

    public void hideLoading() {
        if (loading != null) {
            loading.cancel();
        }
        // Reset after the cancel, so onDraw draws nothing even though the animator last left a
        // fraction between 0 and 1.
        loadingFraction = -1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loadingFraction >= 0) {
            float w = getWidth();
            // Example: width 400 and fraction 0.5 give half 100, so the bar spans x 100 to 300.
            float half = w * loadingFraction / 2f;
            canvas.drawRect(w / 2f - half, 0, w / 2f + half, getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The zero-width check keeps the percentage below from dividing by zero.
        if (listener == null || getWidth() == 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The left half gives 0, anything from the exact middle rightward gives 1.
                side = event.getX() < getWidth() / 2f ? 0 : 1;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Uses the finger's position, not the drag distance: x 300 in a 400 px view gives
                // 75. Positions past either end clamp to 0 or 100.
                int percent = (int) Math.max(0, Math.min(100, event.getX() * 100 / getWidth()));
                listener.onVolumeChanged(percent, side);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                listener.onVolumeAdjustEnd();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the endless animator when the view leaves its window.
        hideLoading();
        super.onDetachedFromWindow();
    }
}

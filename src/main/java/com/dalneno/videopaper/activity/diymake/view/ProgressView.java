/*
 * Draws a rounded pill behind the TextView's text in three steps: the full shape in the background
 * colour, then the same shape clipped to the left progress-percent of the width in the progress
 * colour, then the label through super.onDraw. Progress starts at 100, so a new view is drawn
 * fully in the progress colour.
 */
package com.dalneno.videopaper.activity.diymake.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A button that fills from the left as a task proceeds, with its label drawn on top. At 100 the
 * whole button shows the progress colour.
 */
public class ProgressView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int backgroundColor = 0xFF666666;
    private int progressColor = 0xFF3D7BF5;
    private int progress = 100;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Makes sure onDraw is called even though no background is set.
        setWillNotDraw(false);
    }

    /**
     * The unfilled part, the filled part and the label.
     */
    public void setColor(int backgroundColor, int progressColor, int textColor) {
        this.backgroundColor = backgroundColor;
        this.progressColor = progressColor;
        setTextColor(textColor);
        invalidate();
    }

    /**
     * percent is kept within 0..100.
     */
    public void setProgress(int percent, String text) {
        progress = Math.max(0, Math.min(100, percent));
        setText(text);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height gives the pill its semicircular ends.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (progress > 0) {
            canvas.save();
            // Clipping the full pill, instead of drawing a shorter one, means the rounded right
            // end only appears at 100. At 40 on a 300 px view, the clip ends at x = 120.
            canvas.clipRect(0, 0, getWidth() * progress / 100f, getHeight());
            paint.setColor(progressColor);
            canvas.drawRoundRect(rect, radius, radius, paint);
            canvas.restore();
        }
        // Opacity is set on every draw: 60% when disabled, full otherwise.
        setAlpha(isEnabled() ? 1f : 0.6f);
        super.onDraw(canvas);
    }
}

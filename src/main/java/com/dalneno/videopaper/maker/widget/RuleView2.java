package com.dalneno.videopaper.maker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * The ruler over the trim bar: the selected stretch between its left and right fractions, with
 * its length as text on a label drawn over the middle.
 */
public class RuleView2 extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float leftPer = 0f;
    private float rightPer = 1f;
    private String text = "";
    private Drawable buttonDrawable;

    public RuleView2(Context context) {
        this(context, null);
    }

    public RuleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** The label's background. */
    public void setButtonDrawable(int resId) {
        buttonDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    public void setLeftPer(float per) {
        leftPer = Math.max(0f, Math.min(1f, per));
    }

    public void setRightPer(float per) {
        rightPer = Math.max(0f, Math.min(1f, per));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float left = getPaddingLeft() + w * leftPer;
        float right = getPaddingLeft() + w * rightPer;
        float y = getHeight() - linePaint.getStrokeWidth();
        canvas.drawLine(left, y, right, y, linePaint);
        canvas.drawLine(left, 0, left, getHeight(), linePaint);
        canvas.drawLine(right, 0, right, getHeight(), linePaint);
        float cx = (left + right) / 2;
        float textW = textPaint.measureText(text);
        float pad = 8 * getResources().getDisplayMetrics().density;
        if (buttonDrawable != null) {
            buttonDrawable.setBounds((int) (cx - textW / 2 - pad), 0, (int) (cx + textW / 2 + pad), (int) (getHeight() - 2 * linePaint.getStrokeWidth()));
            buttonDrawable.draw(canvas);
        }
        float ty = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, cx, ty, textPaint);
    }
}

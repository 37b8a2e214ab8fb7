package com.dalneno.videopaper.maker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The editor's trim bar: two thumbs over absoluteMin..absoluteMax (ms) that keep at least the
 * minimum cut between them. Changes are reported with the touch action and the thumb moved.
 */
public class RangeSeekBar extends View {

    public enum Thumb {
        MIN, MAX
    }

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action,
                                         boolean isMin, Thumb thumb);
    }

    private final long absoluteMin;
    private final long absoluteMax;
    private long selectedMin;
    private long selectedMax;
    private long minCut;
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener listener;
    private Thumb pressedThumb;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float thumbWidth;

    public RangeSeekBar(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        this.selectedMin = absoluteMin;
        this.selectedMax = absoluteMax;
        thumbWidth = 12 * context.getResources().getDisplayMetrics().density;
    }

    public long getAbsoluteMinValue() {
        return absoluteMin;
    }

    public long getAbsoluteMaxValue() {
        return absoluteMax;
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    public void setSelectedMinValue(long value) {
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        invalidate();
    }

    /** The shortest selection the thumbs may leave, in ms. */
    public void setMinCutValue(long value) {
        minCut = value;
    }

    public void setNotifyWhileDragging(boolean notify) {
        notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private float valueToX(long value) {
        float usable = getWidth() - 2 * thumbWidth;
        float range = Math.max(1, absoluteMax - absoluteMin);
        return thumbWidth + usable * (value - absoluteMin) / range;
    }

    private long xToValue(float x) {
        float usable = Math.max(1, getWidth() - 2 * thumbWidth);
        float ratio = Math.max(0f, Math.min(1f, (x - thumbWidth) / usable));
        return absoluteMin + (long) ((absoluteMax - absoluteMin) * ratio);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = Math.abs(x - valueToX(selectedMin)) <= Math.abs(x - valueToX(selectedMax))
                        ? Thumb.MIN : Thumb.MAX;
                notifyChange(action);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    move(x);
                    if (notifyWhileDragging) {
                        notifyChange(action);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    move(x);
                    notifyChange(MotionEvent.ACTION_UP);
                    pressedThumb = null;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(float x) {
        long value = xToValue(x);
        if (pressedThumb == Thumb.MIN) {
            selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax - minCut));
        } else {
            selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin + minCut));
        }
        invalidate();
    }

    private void notifyChange(int action) {
        if (listener != null && pressedThumb != null) {
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax, action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = valueToX(selectedMin);
        float right = valueToX(selectedMax);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, left, getHeight(), paint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(left - thumbWidth, 0, left, getHeight(), paint);
        canvas.drawRect(right, 0, right + thumbWidth, getHeight(), paint);
        canvas.drawRect(left, 0, right, 4, paint);
        canvas.drawRect(left, getHeight() - 4, right, getHeight(), paint);
    }
}

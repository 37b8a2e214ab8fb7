/*
 * Image view with the same ratio-based measuring as ScaleImageView, driven by the same styleable
 * attributes, and content clipped to a rounded rectangle. The corner radius defaults to 6dp
 * converted to pixels. It is not read from attributes and changes only through setRadius.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalneno.videopaper.R;

import nordaria.common.DisplayUtil;

/**
 * 带圆角的ImageView
 */
public class ScaleRoundImageView extends ImageView {

    private int direction = 0;
    private float ratio = 0.5627f;
    private int radius;
    /**
     * path and bounds are reused on every draw rather than allocated in onDraw.
     */
    Path path = new Path();
    RectF bounds = new RectF();

    public ScaleRoundImageView(Context context, AttributeSet attr) {
        super(context, attr);
        // Sets the default radius before the attributes are read; setRadius is the only other way
        // to change it.
        initRadius();

        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.ScaleImageView);
        direction = typedArray.getInt(R.styleable.ScaleImageView_siv_direction, 0);
        ratio = typedArray.getFloat(R.styleable.ScaleImageView_siv_ratio, 0.5627f);

        typedArray.recycle();
    }

    /**
     * Same rule as ScaleImageView. With direction 0, width 300 and ratio 0.5627 the height becomes
     * 533; with another direction, height 400 gives width 225.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (direction == 0) {
            height = (int) (width / ratio);
        } else {
            width = (int) (height * ratio);
        }
        setMeasuredDimension(width, height);
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * 设置圆角半径
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }

    /**
     * Rebuilds the clip from the current width and height on each draw, so it follows size
     * changes. save and restore keep the clip from affecting anything drawn after this view's
     * content.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        path.reset();
        bounds.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }

    private void initRadius() {
        radius = DisplayUtil.dip2px(getContext(), 6);
    }
}

/*
 * Image view that keeps a fixed aspect ratio by changing one measured dimension after the normal
 * measure pass. Direction 0 derives height from width, and any other direction derives width from
 * height. Both settings come from the siv_direction and siv_ratio attributes and default to 0 and
 * 0.5627.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import video.plugin.felink.com.lib_videodetail.R;

public class ScaleImageView extends AppCompatImageView {

    private int direction = 0;
    private float ratio = 0.5627f;

    public ScaleImageView(Context context, AttributeSet attr) {
        super(context, attr);
        TypedArray typedArray = context.obtainStyledAttributes(attr, R.styleable.ScaleImageView);
        direction = typedArray.getInt(R.styleable.ScaleImageView_siv_direction, 0);
        ratio = typedArray.getFloat(R.styleable.ScaleImageView_siv_ratio, 0.5627f);
        typedArray.recycle();
    }

    /**
     * Takes the size from super.onMeasure and replaces one side. With direction 0 and ratio
     * 0.5627, a width of 300 becomes height (int)(300 / 0.5627) = 533. With another direction, a
     * height of 400 becomes width (int)(400 * 0.5627) = 225. The result can exceed the parent's
     * limits, because the measure specs are not checked again.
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
}

/*
 * Keeps a fixed aspect ratio. It measures once as a normal FrameLayout, then derives one side from
 * the other using ratio and measures again with both sides exact, so the children are laid out at
 * the adjusted size. The ScaleImageView styleable attributes are read only in the two-argument
 * constructor; the one-argument constructor keeps the default direction and ratio.
 */
package com.dalneno.videopaper.widget.gifimageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import video.plugin.felink.com.lib_videodetail.R;

/**
 * A FrameLayout that keeps the aspect ratio of ScaleImageView (attributes siv_direction and
 * siv_ratio): direction 0 derives the height from the width, 1 the width from the height.
 */
public class ScaleFrameLayout extends FrameLayout {

    private int direction = 0;
    private float ratio = 0.5627f;

    public ScaleFrameLayout(Context context) {
        super(context);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView);
        direction = typedArray.getInt(R.styleable.ScaleImageView_siv_direction, 0);
        ratio = typedArray.getFloat(R.styleable.ScaleImageView_siv_ratio, 0.5627f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (direction == 0) {
            // Direction 0 gives height = width / ratio; for example, width 300 with ratio 0.5
            // gives height 600. Any other direction gives width = height * ratio, so height 600
            // gives width 300. The int casts drop any fraction.
            height = (int) (width / ratio);
        } else {
            width = (int) (height * ratio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}

/*
 * A TextureView that corrects its own measured size to match a video aspect ratio. Callers set a
 * ratio and a resize mode, and each change triggers a new layout pass. In that pass, onMeasure
 * first takes the parent's size, then shrinks or grows one side to match the ratio.
 */
package com.dalneno.corelib.video;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.TextureView;

import com.dalneno.corelib.R;

/**
 * TextureView that resizes itself to a given aspect ratio.
 */
public final class AutosizeTexture extends TextureView {

    public static final int RESIZE_MODE_FIT = 0;
    public static final int RESIZE_MODE_FIXED_WIDTH = 1;
    public static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    public static final int RESIZE_MODE_FILL = 3;
    public static final int RESIZE_MODE_ZOOM = 4;

    /**
     * Set from the resize_mode XML attribute when present, otherwise zoom.
     */
    private int resizeMode = RESIZE_MODE_ZOOM;
    /**
     * Stays 0 until set, and onMeasure leaves any ratio of 0 or below alone.
     */
    private float aspectRatio;

    public AutosizeTexture(Context context) {
        this(context, null);
    }

    public AutosizeTexture(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            // The TypedArray is recycled in finally, so an exception while reading still releases
            // it.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutosizeTexture);
            try {
                resizeMode = a.getInt(R.styleable.AutosizeTexture_resize_mode, RESIZE_MODE_ZOOM);
            } finally {
                a.recycle();
            }
        }
    }

    public void setAspectRatio(float aspectRatio) {
        // Exact float comparison, so only a changed value costs a relayout.
        if (this.aspectRatio != aspectRatio) {
            this.aspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fill keeps the parent-given size and may stretch the picture.
        if (resizeMode == RESIZE_MODE_FILL) return;

        if (this.aspectRatio <= 0) return;

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        float ww = (float)w / h;
        // d is how much wider the target ratio is than the current box. A 1080x1920 box with ratio
        // 1.78 gives d of about 2.16.
        float d = aspectRatio / ww - 1;

        // Within 1% the box is close enough, which avoids relayouts from rounding.
        if (Math.abs(d) <= 0.01f) {
            return;
        }

        switch (resizeMode) {
            // Unknown mode values fall through to fit. In the example above, fit gives 1080x607,
            // and zoom gives 3413x1920 so the box covers the parent.
            case RESIZE_MODE_FIT:
            default:
                if (d > 0) {
                    h = (int) (w / aspectRatio);
                } else {
                    w = (int) (h * aspectRatio);
                }
                break;
            case RESIZE_MODE_FIXED_WIDTH:
                h = (int) (w / aspectRatio);
                break;
            case RESIZE_MODE_FIXED_HEIGHT:
                w = (int) (h * aspectRatio);
                break;
            case RESIZE_MODE_ZOOM:
                if (d > 0) {
                    w = (int) (h * aspectRatio);
                } else {
                    h = (int) (w / aspectRatio);
                }
                break;
        }

        // A second measure with EXACTLY specs fixes the corrected size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }
}

/*
 * Image view for banner pages. It stores the bitmap given to setBitmapSrc along with a rectangle
 * covering the whole bitmap, and it records the right and bottom edges on each layout pass.
 * Measuring and drawing are left entirely to AppCompatImageView, so these stored values do not
 * change what appears on screen.
 */
package com.dalneno.videopaper.search.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class BannerImageView extends AppCompatImageView {

    private Bitmap bitmap;
    private Rect bitmapBounds;
    private Rect layoutBounds = new Rect(0, 0, 0, 0);

    public BannerImageView(Context context) {
        super(context);
    }

    public BannerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // right and bottom are in parent coordinates, so layoutBounds matches the view's size only
        // when left and top are zero.
        layoutBounds.right = right;
        layoutBounds.bottom = bottom;
    }

    public void setBitmapSrc(Bitmap bitmap) {
        this.bitmap = bitmap;
        // The bitmap must not be null; its size sets the source rectangle, so a 640x320 image
        // gives (0, 0, 640, 320).
        bitmapBounds = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}

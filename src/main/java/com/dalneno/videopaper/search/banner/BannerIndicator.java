/*
 * Draws one page dot of the banner indicator. When both a normal and a checked bitmap are set, it
 * draws the one that matches the checked state at the top-left corner. Otherwise it draws a filled
 * circle in the paint colour. setChecked switches that colour between the normal and checked
 * values and requests a redraw.
 */
package com.dalneno.videopaper.search.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class BannerIndicator extends View {

    /**
     * The default normal colour is white at 0x80 alpha, about half transparent; the checked colour
     * is opaque white.
     */
    private int normalColor = Color.parseColor("#80ffffff");
    private int checkedColor = Color.parseColor("#ffffff");
    private Bitmap normalBitmap;
    private Bitmap checkedBitmap;
    private Paint paint = new Paint();

    private boolean checked;

    public BannerIndicator(Context context) {
        this(context, null);
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A new indicator starts unchecked, painted in the normal colour.
        paint.setColor(normalColor);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both bitmaps are needed; with only one set, the circle is drawn instead.
        if (normalBitmap != null && checkedBitmap != null) {
            if (checked) {
                canvas.drawBitmap(checkedBitmap, 0, 0, paint);
            } else {
                canvas.drawBitmap(normalBitmap, 0, 0, paint);
            }
        } else {
            int w = getWidth();
            int h = getHeight();
            // The integer division happens before widening to float: a 15x10 view gives radius 5
            // and centre (7, 5).
            float radus = Math.min(w, h) / 2;
            canvas.drawCircle(w / 2, h / 2, radus, paint);
        }
    }

    /**
     * The paint colour is reset here on every call, so colour changes made with the setters appear
     * only after the next setChecked.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            paint.setColor(checkedColor);
        } else {
            paint.setColor(normalColor);
        }
        this.checked = checked;
        invalidate();
    }

    /**
     * This does not recolour the paint or redraw; it takes effect on the next setChecked(false).
     */
    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setCheckedColor(int checkedColor) {
        this.checkedColor = checkedColor;
    }

    /**
     * This does not call invalidate, so the change shows on the next redraw.
     */
    public void setNormalBitmap(Bitmap normalBitmap) {
        this.normalBitmap = normalBitmap;
    }

    public void setCheckedBitmap(Bitmap checkedBitmap) {
        this.checkedBitmap = checkedBitmap;
    }
}

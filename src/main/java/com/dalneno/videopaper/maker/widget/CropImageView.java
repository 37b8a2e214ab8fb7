/*
 * Shows a frame with FIT_CENTER, mirrors that fit in imageRect, and keeps the crop box as cropRect
 * in view coordinates. layoutDone tells whether cropRect matches the current picture: a size
 * change, a new drawable or a new ratio clears it, and the next draw or touch rebuilds a centred
 * box. A drag moves the box, clamped to imageRect; on release updateCropArea converts it to
 * picture pixels in the public fields that callers read.
 */
package com.dalneno.videopaper.maker.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a video frame (fitted, centred) under a crop box of a fixed aspect ratio that the user
 * drags. updateCropArea gives the box in the picture's own pixels: cropX, cropY, cropWidth and
 * cropHeight.
 */
public class CropImageView extends ImageView {
    /** Crop box width / height; 9:16 by default. */
    private float aspectRatio = 9f / 16;
    public int cropX;
    public int cropY;
    public int cropWidth;
    public int cropHeight;

    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX, lastY;
    private boolean layoutDone;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        maskPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Two density-independent pixels turned into screen pixels.
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setAspectRatio(float ratio) {
        if (ratio > 0) {
            aspectRatio = ratio;
            // Clearing the flag makes the next draw re-centre the box at the new ratio.
            layoutDone = false;
            invalidate();
        }
    }

    /** The displayed picture's rectangle inside the view. */
    private boolean computeImageRect() {
        Drawable d = getDrawable();
        // Before layout the width is 0; returning false makes updateCropArea zero all crop fields.
        if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0 || getWidth() == 0) {
            return false;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // The same fit as FIT_CENTER: a 1080x1920 frame in a 540x800 view gives scale min(0.5,
        // 0.4167) = 0.4167, a 450x800 picture from x 45 to 495.
        float scale = Math.min(getWidth() / dw, getHeight() / dh);
        float w = dw * scale;
        float h = dh * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        return true;
    }

    /** The largest box of the aspect ratio inside the picture, centred. */
    private void resetCropRect() {
        float w = imageRect.width();
        // Width first, then height if too tall: a 540x304 picture at 9:16 gives h = 960 > 304, so
        // h = 304 and w = 171.
        float h = w / aspectRatio;
        if (h > imageRect.height()) {
            h = imageRect.height();
            w = h * aspectRatio;
        }
        float left = imageRect.centerX() - w / 2;
        float top = imageRect.centerY() - h / 2;
        cropRect.set(left, top, left + w, top + h);
    }

    /**
     * Works out cropX/Y/Width/Height in the picture's pixels from the box on screen; with reset
     * the box goes back to the centre first.
     */
    public void updateCropArea(boolean reset) {
        if (!computeImageRect()) {
            cropX = cropY = cropWidth = cropHeight = 0;
            return;
        }
        if (reset || !layoutDone) {
            resetCropRect();
            layoutDone = true;
        }
        // One factor serves both axes because the fit keeps the picture's aspect; with the
        // 450-wide picture of a 1080 frame it is 2.4.
        float scale = getDrawable().getIntrinsicWidth() / imageRect.width();
        cropX = Math.round((cropRect.left - imageRect.left) * scale);
        cropY = Math.round((cropRect.top - imageRect.top) * scale);
        cropWidth = Math.round(cropRect.width() * scale);
        cropHeight = Math.round(cropRect.height() * scale);
        // Encoders want even sizes.
        cropWidth -= cropWidth % 2;
        // Subtracting the remainder rounds down, 405 becomes 404, so the pixel box may be one
        // pixel smaller than the one shown.
        cropHeight -= cropHeight % 2;
        // A drag already invalidates, so only a reset needs a redraw here.
        if (reset) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The old box was in the old view coordinates.
        layoutDone = false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The new picture may have another size, so the box is rebuilt on the next draw.
        layoutDone = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch before the first draw builds the rectangles so the clamp below works on real
        // values.
        if (!layoutDone) {
            updateCropArea(true);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                // The box stays inside the picture.
                dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, dx));
                // Each delta is held between the gaps to the picture's edges: with the box top 10
                // px below the picture top, a move of -30 becomes -10.
                dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, dy));
                cropRect.offset(dx, dy);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
                // The pixel fields change only on release; during a drag they keep the previous
                // values.
                updateCropArea(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!layoutDone) {
            updateCropArea(true);
        }
        // Still false with no drawable or no size, so no mask is drawn.
        if (!layoutDone) {
            return;
        }
        // Above and below span the full width, the side strips only the box's height, so the four
        // dimmed areas never overlap.
        canvas.drawRect(0, 0, getWidth(), cropRect.top, maskPaint);
        canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, maskPaint);
        canvas.drawRect(cropRect, borderPaint);
    }
}

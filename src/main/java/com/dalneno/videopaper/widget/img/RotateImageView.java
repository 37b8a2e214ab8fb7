package com.dalneno.videopaper.widget.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dalneno.videopaper.activity.diymake.CropResult;

/**
 * Editor of one template picture: the picture is placed in a 9:16 frame (the 720x1280 output),
 * filling it, and can be moved by dragging, rotated, scaled, mirrored and made lighter or darker.
 * The template's mask is drawn over the frame as a guide. A CropState holds the placement of one
 * picture, so each picture keeps its own; renderBitmap draws a picture with its state at any size.
 */
public class RotateImageView extends View {

    /**
     * Placement of a picture in the frame. Offsets are fractions of the frame's width and height,
     * rotation is in degrees, tilt is the mirror angle (0 or 180), scales multiply the fill scale.
     */
    public static class CropState {
        float offsetX = 0.f;
        float offsetY = 0.f;
        float rotation = 0.f;
        float tilt = 0.f;
        float scaleX = 1.f;
        float scaleY = 1.f;
        float brightness = 1.f;

        public float getOffsetX() { return offsetX; }
        public float getOffsetY() { return offsetY; }
        public float getRotation() { return rotation; }
        public float getTilt() { return tilt; }
        public float getScaleX() { return scaleX; }
        public float getScaleY() { return scaleY; }
    }

    private static final float FRAME_RATIO = 720f / 1280f;

    private Bitmap bitmap;
    private Bitmap maskBitmap;
    private CropState state = new CropState();
    private int bitmapBackground = Color.BLACK;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF frame = new RectF();
    private float lastX;
    private float lastY;
    private float downX;
    private float downY;
    private boolean dragging;

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBitmapBackground(int color) {
        bitmapBackground = color;
        invalidate();
    }

    public void setMaskBitmap(Bitmap mask) {
        maskBitmap = mask;
        invalidate();
    }

    /**
     * Shows the picture with its state; without one, a state is made from the saved crop result
     * (when it is enabled) or a fresh one. Returns the state the view edits from now on.
     */
    public CropState setImage(String maskPath, Bitmap image, CropState cropState, CropResult result) {
        state = computeCropState(image, maskPath, cropState, result);
        bitmap = image;
        invalidate();
        return state;
    }

    public CropState computeCropState(Bitmap image, String maskPath, CropState cropState, CropResult result) {
        if (cropState != null) {
            return cropState;
        }
        CropState created = new CropState();
        if (result != null && result.enabled) {
            created.offsetX = result.offsetX;
            created.offsetY = result.offsetY;
            created.rotation = result.rotation;
            created.tilt = result.tilt;
            created.scaleX = result.scaleX;
            created.scaleY = result.scaleY;
        }
        return created;
    }

    /** Lightness as a scale of the colours: 1 leaves them, below darkens, above lightens. */
    public float getBitmapBrightness() {
        return state.brightness;
    }

    public void setBitmapBrightness(float brightness) {
        state.brightness = brightness;
        invalidate();
    }

    /** Mirrors the picture: 180 shows it mirrored, 0 as it is. */
    public void setRotateY(int degrees) {
        state.tilt = degrees % 360;
        invalidate();
    }

    /** Turns the picture a quarter turn clockwise. */
    public void rotate() {
        rotateBy(90f);
    }

    public void rotateBy(float degrees) {
        state.rotation = (state.rotation + degrees) % 360f;
        invalidate();
    }

    public void scaleBy(float factor) {
        if (factor <= 0f) {
            return;
        }
        state.scaleX *= factor;
        state.scaleY *= factor;
        invalidate();
    }

    /** Draws the picture as placed by the state on a width x height picture of the background. */
    public Bitmap renderBitmap(Bitmap image, int width, int height, CropState cropState) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(bitmapBackground);
        if (image != null) {
            CropState s = cropState != null ? cropState : new CropState();
            drawPicture(canvas, image, new RectF(0, 0, width, height), s);
        }
        return out;
    }

    private void drawPicture(Canvas canvas, Bitmap image, RectF target, CropState s) {
        Matrix matrix = new Matrix();
        // fill the frame (centre crop), then the state's scale, mirror, turn and move
        float fill = Math.max(target.width() / image.getWidth(), target.height() / image.getHeight());
        float mirror = Math.round(s.tilt) % 360 == 180 ? -1f : 1f;
        matrix.postTranslate(-image.getWidth() / 2f, -image.getHeight() / 2f);
        matrix.postScale(fill * s.scaleX * mirror, fill * s.scaleY);
        matrix.postRotate(s.rotation);
        matrix.postTranslate(target.centerX() + s.offsetX * target.width(),
                target.centerY() + s.offsetY * target.height());
        ColorMatrix colors = new ColorMatrix();
        colors.setScale(s.brightness, s.brightness, s.brightness, 1f);
        paint.setColorFilter(new ColorMatrixColorFilter(colors));
        canvas.save();
        canvas.clipRect(target);
        canvas.drawBitmap(image, matrix, paint);
        canvas.restore();
        paint.setColorFilter(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateFrame();
        paint.setColor(bitmapBackground);
        canvas.drawRect(frame, paint);
        paint.setAlpha(255);
        if (bitmap != null && !bitmap.isRecycled()) {
            drawPicture(canvas, bitmap, frame, state);
        }
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            canvas.drawBitmap(maskBitmap, null, frame, paint);
        }
    }

    private void updateFrame() {
        float w = getWidth();
        float h = getHeight();
        float frameW = Math.min(w, h * FRAME_RATIO);
        float frameH = frameW / FRAME_RATIO;
        frame.set((w - frameW) / 2f, (h - frameH) / 2f, (w + frameW) / 2f, (h + frameH) / 2f);
    }

    /** Dragging moves the picture; a tap without movement is a click. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    dragging = true;
                }
                if (dragging && frame.width() > 0 && frame.height() > 0) {
                    state.offsetX += (event.getX() - lastX) / frame.width();
                    state.offsetY += (event.getY() - lastY) / frame.height();
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

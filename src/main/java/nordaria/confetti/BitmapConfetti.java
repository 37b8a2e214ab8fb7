/*
 * Draws one confetti particle from a bitmap. ParticleBase drives the motion and calls draw with a
 * position and rotation, and draw turns these into a matrix that spins the bitmap about its own
 * center. A tint set through setTintColor becomes a color filter used on every draw. The flipped
 * flag makes each rotate call pick its spin direction at random.
 */
package nordaria.confetti;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import nordaria.particle.ParticleBase;

import java.util.Random;

/**
 * A Confetti that is represented by a Bitmap.
 */
public class BitmapConfetti extends ParticleBase {
    private Bitmap bitmap;
    private final float centerX, centerY;
    private boolean flipped = false;
    private int tint = 0;
    private PorterDuffColorFilter colorFilter;

    public BitmapConfetti(Bitmap bitmap) {
        this.bitmap = bitmap;
        centerX = bitmap.getWidth() / 2f;
        centerY = bitmap.getHeight() / 2f;
    }

    @Override
    public int getBitmapWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getBitmapHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void rotate(float delta) {
        // When flipped, each call flips a coin for the sign. An odd nextInt, positive or negative,
        // gives -1, so a delta of 4 is applied as +4 or -4 with about equal chance.
        if (isFlipped()) {
            int flag = 1;
            Random r = new Random();
            if (r.nextInt() % 2 != 0) {
                flag = -1;
            }
            super.rotate(delta * flag);
        } else {
            super.rotate(delta);
        }
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
    }

    public void setTintColor(int tint) {
        this.tint = tint;
        // Zero means untinted. Any other color goes through SRC_IN, which fills the bitmap's
        // non-transparent pixels with that color and keeps their alpha.
        if (tint == 0) {
            colorFilter = null;
        } else {
            colorFilter = new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * getBitmapWidth, getBitmapHeight and the rotation pivot in draw all read the current bitmap,
     * so they follow this one.
     */
    public void setBitmap(Bitmap bp) {
        this.bitmap = bp;
    }

    @Override
    protected void draw(Canvas canvas, Matrix matrix, Paint paint, float x, float y, float rotation,
                        float alpha) {
        // The filter is set on every draw, null included, so this Paint never carries over a
        // filter from an earlier call.
        paint.setColorFilter(colorFilter);
        // Paper rotates along its center.
        matrix.preTranslate(x, y);
        // The pivot comes from the current bitmap's size.
        matrix.preRotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
        canvas.drawBitmap(bitmap, matrix, paint);
    }
}

package nordaria.particle;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

import com.github.jinatonic.confetti.confetto.Confetto;

/**
 * A confetto of the served confetti library with the foreground paper's extras: a size from its
 * bitmap, an optional spin that subclasses may steer through rotate, and a tint.
 */
public abstract class ParticleBase extends Confetto {
    private boolean rotatable;
    private float rotation;
    private float lastLibraryRotation;
    private boolean started;
    private int tintColor;

    public abstract int getBitmapWidth();

    public abstract int getBitmapHeight();

    @Override
    public int getWidth() {
        return getBitmapWidth();
    }

    @Override
    public int getHeight() {
        return getBitmapHeight();
    }

    public void setRotatable(boolean rotatable) {
        this.rotatable = rotatable;
    }

    public boolean isRotatable() {
        return rotatable;
    }

    /** Turns the particle by delta degrees. */
    public void rotate(float delta) {
        rotation += delta;
    }

    /** A colour the particle is drawn in (SRC_IN); 0 draws it as it is. */
    public void setTintColor(int color) {
        tintColor = color;
    }

    public int getTintColor() {
        return tintColor;
    }

    @Override
    protected void configurePaint(Paint paint) {
        super.configurePaint(paint);
        paint.setColorFilter(tintColor == 0 ? null : new PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN));
    }

    @Override
    public void reset() {
        super.reset();
        rotation = 0;
        started = false;
    }

    @Override
    protected void drawInternal(Canvas canvas, Matrix matrix, Paint paint, float x, float y,
                                float libraryRotation, float percentageAnimated) {
        if (rotatable) {
            // The library's spin since the last frame is applied through rotate.
            if (started) {
                rotate(libraryRotation - lastLibraryRotation);
            }
            lastLibraryRotation = libraryRotation;
            started = true;
        }
        draw(canvas, matrix, paint, x, y, rotatable ? rotation : 0, 1f - percentageAnimated);
    }

    protected abstract void draw(Canvas canvas, Matrix matrix, Paint paint, float x, float y,
                                 float rotation, float alpha);
}

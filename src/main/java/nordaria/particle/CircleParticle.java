/*
 * Draws a solid circle inside a square box whose side is the diameter. The paint gets
 * ParticleBase's tint first and is then set to fill in the given colour.
 */
package nordaria.particle;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/** A filled circle of one colour. */
public class CircleParticle extends ParticleBase {
    private final int color;
    private final float radius;
    private final int diameter;

    public CircleParticle(int color, float radius) {
        this.color = color;
        this.radius = radius;
        // Truncated to int: radius 2.7 gives 5.4, so the box is 5 pixels wide.
        this.diameter = (int) (radius * 2);
    }

    @Override
    public int getBitmapWidth() {
        return diameter;
    }

    @Override
    public int getBitmapHeight() {
        return diameter;
    }

    @Override
    protected void configurePaint(Paint paint) {
        super.configurePaint(paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    protected void draw(Canvas canvas, Matrix matrix, Paint paint, float x, float y, float rotation,
                        float alpha) {
        // x, y is the box's top-left corner, so the centre sits one radius in on each axis.
        canvas.drawCircle(x + radius, y + radius, radius, paint);
    }
}

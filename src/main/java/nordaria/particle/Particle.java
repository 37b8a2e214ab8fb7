/*
 * Base particle with a color and position. render always runs update before draw, so each frame
 * first moves the particle and then paints its new state.
 */
package nordaria.particle;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Particle {
    int color;
    float x, y;

    public Particle(final int color, final float x, final float y) {
        this.color = color;
        this.x = x;
        this.y = y;
    }

    public void render(Canvas canvas, Paint paint, float ratioToScreenOff) {
        update(ratioToScreenOff);
        draw(canvas, paint);
    }

    protected abstract void update(float ratioToScreenOff);

    protected abstract void draw(Canvas canvas, Paint paint);
}

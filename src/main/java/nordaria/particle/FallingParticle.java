/*
 * Particle drawn as a circle that drifts, falls, shrinks and fades as ratioToScreenOff grows, with
 * random step sizes scaled from its bounds' width and height.
 */
package nordaria.particle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

public class FallingParticle extends Particle {
    static Random random = new Random();

    float size = 8;
    float alpha = 1;
    Rect bounds;

    public FallingParticle(int color, float x, float y, final Rect bounds) {
        super(color, x, y);
        this.bounds = bounds;
    }

    @Override
    protected void draw(Canvas canvas, Paint paint) {
        paint.setColor(color);
        paint.setAlpha((int) (Color.alpha(color) * alpha));
        canvas.drawCircle(x, y, size, paint);
    }

    @Override
    protected void update(float ratioToScreenOff) {
        // The factor in [-0.5, 0.5) lets drift go either way; at width 100 and ratio 0.5 a step is
        // at most about 25 px.
        x += random.nextInt(bounds.width()) * ratioToScreenOff * (random.nextFloat() - 0.5F);
        // bounds.height() must be at least 2 and the width at least 1, since nextInt throws for a
        // bound of zero or less.
        y += random.nextInt(bounds.height() / 2) * ratioToScreenOff;
        size -= random.nextInt(2) * ratioToScreenOff;
        // (1 - ratio) is scaled by a random 1 to 2 and capped at 1, so at ratio 1 alpha is 0.
        alpha = Math.min(1F, (1 - ratioToScreenOff) * (1 + random.nextFloat()));
    }
}

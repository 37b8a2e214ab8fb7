/*
 * Turns a bitmap into a grid of FallingParticle objects that covers rect, one per 8-pixel cell,
 * each colored by sampling one bitmap pixel.
 */
package nordaria.grid;

import android.graphics.Bitmap;
import android.graphics.Rect;

import nordaria.particle.FallingParticle;
import nordaria.particle.Particle;

public class BitmapGridBuilder extends GridBuilder {
    public static final int PART_WH = 8;

    @Override
    public Particle[][] build(Bitmap bitmap, Rect rect) {
        int width = rect.width();
        int height = rect.height();

        // Remainders under PART_WH are dropped; for example, a 100x50 rect gives 12x6 cells. A
        // rect under 8 px on either side gives a zero count, and the division below then throws.
        int xCount = width / PART_WH;
        int yCount = height / PART_WH;

        // This is the sampling stride in bitmap pixels: a 240-wide bitmap over 12 columns samples
        // every 20 px, at each cell's top-left.
        int partW = bitmap.getWidth() / xCount;
        int partH = bitmap.getHeight() / yCount;

        Particle[][] parts = new Particle[yCount][xCount];

        int x, y;
        for (int yi = 0; yi < yCount; yi++) {
            for (int xi = 0; xi < xCount; xi++) {

                final int color = bitmap.getPixel(xi * partW, yi * partH);
                x = rect.left + xi * PART_WH;
                y = rect.top + yi * PART_WH;

                parts[yi][xi] = new FallingParticle(color, x, y, rect);
            }
        }
        return parts;
    }

}

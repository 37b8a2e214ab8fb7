/*
 * Draws text or a solid rectangle into a new ARGB bitmap sized to the content, using a Paint
 * supplied by the caller. Each method writes text size, color, shadow and shader into that Paint
 * and leaves them set, so state from one call carries into the next unless that method resets it.
 */
package nordaria.media5;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;

public class TextRenderer {

    /**
     * Draw a text into a Bitmap.
     *
     * @param text       the text on the Bitmap
     * @param textSize   the text size giving the Bitmap size
     * @param textColor  the text color
     * @param gradientColor the bottom color of a vertical gradient, used when it differs from textColor
     * @param shadowColor the shadow color
     * @return render result
     */
    public static Bitmap renderText(String text, int textSize, int textColor, int gradientColor, int shadowColor, Paint paint) {
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        if (shadowColor != 0) {
            paint.setShadowLayer(2.f, 0, 2.f, shadowColor);
        } else {
            paint.setShadowLayer(0, 0, 0, 0);
        }

        float fWidth = paint.measureText(text);
        float fontHeight = paint.descent() - paint.ascent();

        // Adds 2 pixels to each measured side so the glyphs get a 1-pixel margin; with an ascent
        // of -30 and a descent of 8, fontHeight is 38, height 40, and the baseline startY is 1 +
        // 30 = 31.
        int width = (int) (fWidth*1.f + 2);
        int height = (int) (fontHeight*1.f + 2);

        float startX = (width - fWidth) / 2.f;
        float startY = (height - fontHeight) / 2.f - paint.ascent();

        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        if(textColor != gradientColor) {
            // The gradient runs vertically from textColor at the top to gradientColor at the
            // bottom edge of the bitmap.
            Shader shader = new LinearGradient(0, 0, 0, height, new int[]{textColor, gradientColor}, null, Shader.TileMode.REPEAT);
            paint.setShader(shader);
        } else {
            paint.setShader(null);
        }
        canvas.drawText(text, startX, startY, paint);

        // Detaches the canvas from the bitmap before the bitmap is returned.
        canvas.setBitmap(null);

        return out;
    }

    public static Bitmap renderVerticalText(String text, int textSize, int textColor, int gradientColor, int shadowColor, Paint paint){
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setShader(null);

        if (shadowColor != 0) {
            paint.setShadowLayer(3.f, 0, 2.f, shadowColor);
        } else {
            paint.setShadowLayer(0, 0, 0, 0);
        }

        paint.getFontMetrics();

        // Width comes from one sample glyph, so every character is assumed to fit that width when
        // centred in the column.
        float fWidth = paint.measureText("我");
        float fontHeight = paint.descent() - paint.ascent();

        int width = (int) (fWidth*1.f + 2);
        // One row of fontHeight per char plus the 2-pixel margin; the first baseline sits 1 pixel
        // below the top plus the ascent, and each later char moves down by fontHeight.
        int height = (int) (text.length() * fontHeight *1.f + 2);

        float startX = (width - fWidth) / 2.f;
        float startY = 1.f - paint.ascent();

        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        for(int i = 0; i < text.length(); i++){
            canvas.drawText(text.substring(i, i + 1), startX, startY, paint);
            startY += fontHeight;
        }

        canvas.setBitmap(null);

        return out;

    }

    public static Bitmap renderRect(Rect rect, int color, Paint paint) {
        paint.setAntiAlias(true);
        paint.setColor(color);

        // Only the rectangle's width and height are used; its position is ignored and the whole
        // bitmap is filled with color.
        Bitmap out = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        canvas.drawRect(0, 0, rect.width(), rect.height(), paint);

        canvas.setBitmap(null);

        return out;
    }
}

package nordaria.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ellevan.convert.GlUtil;
import com.ellevan.convert.TextureShader;


/**
 * A line of subtitle text drawn centred near the bottom of the frame. The size is the share of
 * the frame width the text spans. The preview surface is smaller than the encoded output, so in
 * preview the text texture is rendered at half the resolution used for conversion.
 */
public class SubtitleRenderer {

    /** Text is drawn into the texture at this pixel size (for conversion) and scaled on screen. */
    private static final float TEXT_SIZE_PX = 64f;
    /** Gap below the text, as a share of the frame height. */
    private static final float BOTTOM_MARGIN = 0.08f;

    private final Context context;
    private final String text;
    private final TextureShader shader = new TextureShader();
    private float size = 0.5f;
    private boolean preview = true;
    private int textureId;
    private int bitmapWidth;
    private int bitmapHeight;

    public SubtitleRenderer(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setPreview(boolean preview) {
        this.preview = preview;
    }

    /** Needs the current GL context: renders the text once into a texture. */
    public void init() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(preview ? TEXT_SIZE_PX / 2f : TEXT_SIZE_PX);
        paint.setColor(Color.WHITE);
        paint.setShadowLayer(4f, 0f, 2f, Color.BLACK);
        Paint.FontMetrics fm = paint.getFontMetrics();
        bitmapWidth = Math.max(1, (int) Math.ceil(paint.measureText(text)) + 8);
        bitmapHeight = Math.max(1, (int) Math.ceil(fm.bottom - fm.top) + 8);
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 4f, 4f - fm.top, paint);
        textureId = GlUtil.loadTexture(bitmap, true);
        shader.createProgram();
    }

    public void draw(long timeNanos, int width, int height) {
        if (textureId == 0 || width <= 0 || height <= 0) {
            return;
        }
        // Quad in pixels, then in normalised device coordinates.
        float quadWidth = width * size;
        float quadHeight = quadWidth * bitmapHeight / bitmapWidth;
        float left = (width - quadWidth) / 2f;
        float bottom = height * BOTTOM_MARGIN;
        float x0 = left / width * 2f - 1f;
        float x1 = (left + quadWidth) / width * 2f - 1f;
        float y0 = bottom / height * 2f - 1f;
        float y1 = (bottom + quadHeight) / height * 2f - 1f;
        float[] quad = {x0, y0, x1, y0, x0, y1, x1, y1};
        shader.beginDraw();
        shader.draw(textureId, GlUtil.createFloatBuffer(quad), 1f);
        shader.endDraw();
    }
}

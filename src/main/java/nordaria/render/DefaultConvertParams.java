/*
 * Turns a list of pictures, given as bitmaps or file paths, into a timed texture source in which
 * each picture is one texture shown for PICTURE_DURATION_US. setBitmaps or setImagePaths records
 * the picture sizes and fixes the canvas shape, and must come before init, getDuration and update,
 * which read those sizes. init, on the GL thread, uploads the textures. update picks the picture
 * for a time and rebuilds the texture matrix, which maps the canvas onto that picture through the
 * scale mode, crop rectangle and per-picture frame matrix.
 */
package nordaria.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ellevan.convert.GlUtil;
import com.ellevan.convert.VideoConverter;

import java.util.List;

import nordaria.texture.ConvertParams;

/**
 * The pictures of a DIY picture video: each shown for PICTURE_DURATION_US, filled onto a canvas
 * whose height is the first picture's and whose width follows the aspect.
 */
public class DefaultConvertParams extends ConvertParams {
    public static final long PICTURE_DURATION_US = 3000000L;

    private Bitmap[] bitmaps;
    private String[] paths;
    private int[] widths;
    private int[] heights;
    private ScaleMode scaleMode = ScaleMode.fillOrCrop_Y;
    private float aspect = 9f / 16;
    private VideoConverter.Mode mode;
    private int canvasWidth;
    private int canvasHeight;
    private int outputWidth;
    private int outputHeight;
    private Rect cropRect;
    private List<float[]> frameMatrices;
    private int[] textures;
    private int index;
    private final float[] transform = new float[16];

    @Override
    public void setBitmaps(Bitmap[] bitmaps, ScaleMode mode, float aspect) {
        this.bitmaps = bitmaps;
        this.paths = null;
        // A null list gives no pictures, a zero canvas and a duration of 0; a null entry gets size
        // 0.
        int n = bitmaps == null ? 0 : bitmaps.length;
        widths = new int[n];
        heights = new int[n];
        for (int i = 0; i < n; i++) {
            widths[i] = bitmaps[i] == null ? 0 : bitmaps[i].getWidth();
            heights[i] = bitmaps[i] == null ? 0 : bitmaps[i].getHeight();
        }
        setShape(mode, aspect);
    }

    @Override
    public void setImagePaths(String[] paths, ScaleMode mode, float aspect) {
        this.paths = paths;
        this.bitmaps = null;
        int n = paths == null ? 0 : paths.length;
        widths = new int[n];
        heights = new int[n];
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Only the size is read; a file that cannot be decoded reports -1, clamped to 0 so its
        // picture keeps the identity transform.
        o.inJustDecodeBounds = true;
        for (int i = 0; i < n; i++) {
            BitmapFactory.decodeFile(paths[i], o);
            widths[i] = Math.max(0, o.outWidth);
            heights[i] = Math.max(0, o.outHeight);
        }
        setShape(mode, aspect);
    }

    private void setShape(ScaleMode mode, float aspect) {
        // A null mode or a non-positive aspect keeps the previous value, so fillOrCrop_Y and 9/16
        // apply until others are given.
        if (mode != null) {
            scaleMode = mode;
        }
        if (aspect > 0) {
            this.aspect = aspect;
        }
        // Example: a first picture 1081 high with aspect 9/16 gives h 1080 and w round(607.5) =
        // 608; both are kept even.
        int h = heights.length > 0 ? heights[0] : 0;
        h -= h % 2;
        int w = Math.round(h * this.aspect);
        w -= w % 2;
        canvasWidth = w;
        canvasHeight = h;
    }

    @Override
    public void setMode(VideoConverter.Mode mode) {
        this.mode = mode;
    }

    @Override
    public VideoConverter.Mode getMode() {
        return mode;
    }

    @Override
    public int getWidth() {
        return canvasWidth;
    }

    @Override
    public int getHeight() {
        return canvasHeight;
    }

    @Override
    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    @Override
    public void setCropRect(Rect rect) {
        // Copied, so later changes to the caller's Rect do not reach the transform.
        cropRect = rect == null ? null : new Rect(rect);
    }

    @Override
    public void setFrameMatrices(List<float[]> matrices) {
        frameMatrices = matrices;
    }

    @Override
    public void init() {
        int n = widths.length;
        textures = new int[n];
        for (int i = 0; i < n; i++) {
            Bitmap bmp = bitmaps != null ? bitmaps[i] : BitmapFactory.decodeFile(paths[i]);
            if (bmp == null) {
                // An empty texture keeps texture indexes in step with picture indexes.
                textures[i] = GlUtil.createTexture();
                continue;
            }
            // Pictures read from files are dropped once uploaded; given bitmaps stay the caller's.
            textures[i] = GlUtil.createTexture(bmp, bitmaps == null);
        }
        index = 0;
        computeTransform();
    }

    @Override
    public float getDuration() {
        // Example: 4 pictures give 12,000,000 µs.
        return widths.length * (float) PICTURE_DURATION_US;
    }

    @Override
    public void update(long timeUs, int viewWidth, int viewHeight) {
        if (widths.length == 0) {
            return;
        }
        // Example: timeUs 7,500,000 selects index 2; times past the end hold the last picture and
        // negative times the first.
        int i = (int) Math.max(0, Math.min(widths.length - 1, timeUs / PICTURE_DURATION_US));
        // The matrix is rebuilt only on a change of picture, so a crop rectangle or frame matrices
        // set after init take effect at the next change.
        if (i != index) {
            index = i;
            computeTransform();
        }
    }

    /**
     * Bitmaps are stored top row first, so t is turned upside down; then the picture is scaled
     * onto the canvas shape, cut to the crop, and given its own frame matrix.
     */
    private void computeTransform() {
        Matrix.setIdentityM(transform, 0);
        // No pictures, or a zero-size picture, leaves the identity matrix.
        if (widths.length == 0 || widths[index] == 0 || heights[index] == 0) {
            return;
        }
        float picAspect = widths[index] / (float) heights[index];
        float sx = 1f;
        float sy = 1f;
        // Other scale modes keep sx and sy at 1, stretching the whole picture over the canvas.
        if (scaleMode == ScaleMode.fillOrCrop_Y) {
            if (picAspect > aspect) {
                // A picture wider than the canvas keeps a middle slice: 1920x1080 (aspect 1.78) on
                // a 9/16 canvas gives sx 0.316, offset by 0.342.
                sx = aspect / picAspect;
            } else {
                sy = picAspect / aspect;
            }
        }
        float[] m = new float[16];
        Matrix.setIdentityM(m, 0);
        // Flip t, then keep the middle sx x sy part of the picture.
        Matrix.translateM(m, 0, (1 - sx) / 2, 1 - (1 - sy) / 2, 0);
        Matrix.scaleM(m, 0, sx, -sy, 1);
        if (cropRect != null && canvasWidth > 0 && canvasHeight > 0) {
            // Canvas rows count from the top but t from the bottom, hence 1 - bottom / height for
            // the crop's lower edge.
            Matrix.translateM(m, 0, cropRect.left / (float) canvasWidth, 1 - cropRect.bottom / (float) canvasHeight, 0);
            Matrix.scaleM(m, 0, cropRect.width() / (float) canvasWidth, cropRect.height() / (float) canvasHeight, 1);
        }
        if (frameMatrices != null && index < frameMatrices.size() && frameMatrices.get(index) != null
                && frameMatrices.get(index).length == 16) {
            // The frame matrix sits on the right, so it acts on the coordinates before the crop,
            // scale and flip.
            Matrix.multiplyMM(transform, 0, m, 0, frameMatrices.get(index), 0);
        } else {
            System.arraycopy(m, 0, transform, 0, 16);
        }
    }

    @Override
    public int getTextureId() {
        // Returns -1 before init, after release, or with no pictures.
        return textures == null || textures.length == 0 ? -1 : textures[index];
    }

    @Override
    public float[] getTransformMatrix() {
        // The same array is returned every time and rewritten in place when the picture changes.
        return transform;
    }

    @Override
    public int getSourceWidth() {
        return canvasWidth;
    }

    @Override
    public int getSourceHeight() {
        return canvasHeight;
    }

    @Override
    public void release() {
        if (textures != null && textures.length > 0) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
            textures = null;
        }
    }
}

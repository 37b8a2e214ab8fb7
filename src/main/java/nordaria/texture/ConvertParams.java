package nordaria.texture;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.ellevan.convert.VideoConverter;

import java.util.List;

/**
 * Pictures as the converter's source: one texture per picture, shown one after another, each for
 * a fixed time, on a canvas of the given aspect (width / height).
 */
public abstract class ConvertParams {

    /** How a picture of another shape fills the canvas. */
    public enum ScaleMode {
        /** Fill the canvas and crop what sticks out, keeping the middle. */
        fillOrCrop_Y,
        /** Show the whole picture, leaving bars. */
        fit
    }

    public abstract void setBitmaps(Bitmap[] bitmaps, ScaleMode mode, float aspect);

    public abstract void setImagePaths(String[] paths, ScaleMode mode, float aspect);

    public abstract void setMode(VideoConverter.Mode mode);

    public abstract VideoConverter.Mode getMode();

    /** The canvas size, known once the pictures are set. */
    public abstract int getWidth();

    public abstract int getHeight();

    public abstract void setOutputSize(int width, int height);

    /** A part of the canvas to show instead of all of it; null shows all. */
    public abstract void setCropRect(Rect rect);

    /** One texture transform per picture, applied after the fill. */
    public abstract void setFrameMatrices(List<float[]> matrices);

    /** Uploads the pictures; must run on the GL thread. */
    public abstract void init();

    /** The length of the whole show, in microseconds. */
    public abstract float getDuration();

    /** Picks the picture for this time (µs) of the show. */
    public abstract void update(long timeUs, int viewWidth, int viewHeight);

    public abstract int getTextureId();

    public abstract float[] getTransformMatrix();

    public abstract int getSourceWidth();

    public abstract int getSourceHeight();

    public abstract void release();
}

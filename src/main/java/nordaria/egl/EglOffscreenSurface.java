package nordaria.egl;

import android.graphics.Bitmap;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** A pbuffer surface of a fixed size, whose frame can be saved as a JPEG. */
public class EglOffscreenSurface {
    private final EglCore eglCore;
    private EGLSurface eglSurface;
    private final int width;
    private final int height;

    public EglOffscreenSurface(EglCore eglCore, int width, int height) {
        this.eglCore = eglCore;
        this.width = width;
        this.height = height;
        this.eglSurface = eglCore.createOffscreenSurface(width, height);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    /** Finishes the frame drawn so far, so that it can be read back. */
    public void render() {
        GLES20.glFinish();
    }

    /** Reads the current frame and writes it as a JPEG of the given quality (0-100). */
    public void saveFrame(File file, int quality) throws IOException {
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
        buf.order(ByteOrder.LITTLE_ENDIAN);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        buf.rewind();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp.copyPixelsFromBuffer(buf);
        // GL rows run bottom-up.
        android.graphics.Matrix flip = new android.graphics.Matrix();
        flip.preScale(1, -1);
        Bitmap out = Bitmap.createBitmap(bmp, 0, 0, width, height, flip, false);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            out.compress(Bitmap.CompressFormat.JPEG, quality, bos);
        } finally {
            if (bos != null) {
                bos.close();
            }
            bmp.recycle();
            if (out != bmp) {
                out.recycle();
            }
        }
    }

    public void saveFrame(String path, int quality) throws IOException {
        saveFrame(new File(path), quality);
    }

    public void release() {
        if (eglSurface != null) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = null;
        }
    }
}

/*
 * Wraps one Surface as an EGL window surface of the given EglCore, so GL output can be drawn into
 * it and shown or encoded. The caller makes it current, draws, optionally sets a time stamp, then
 * swaps buffers; release frees the EGL surface and, when this object owns it, the Surface too.
 */
package nordaria.egl;

import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.view.Surface;

/** An EGL window surface over a Surface (a view's, or an encoder's input). */
public class EglWindowSurface {
    protected final EglCore eglCore;
    private EGLSurface eglSurface;
    private Surface surface;
    private final boolean releaseSurface;

    /**
     * The EGL surface is made at once, so the EglCore must be ready; releaseSurface says whether
     * release also releases the Surface.
     */
    public EglWindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        this.eglCore = eglCore;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        this.eglSurface = eglCore.createWindowSurface(surface);
    }

    public EglCore getEglCore() {
        return eglCore;
    }

    /**
     * Asked of EGL on each call rather than cached, so a resized window reports its current size.
     */
    public int getWidth() {
        return eglCore.querySurface(eglSurface, EGL14.EGL_WIDTH);
    }

    public int getHeight() {
        return eglCore.querySurface(eglSurface, EGL14.EGL_HEIGHT);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(eglSurface);
    }

    public boolean swapBuffers() {
        return eglCore.swapBuffers(eglSurface);
    }

    /** Time stamp of the next frame, in nanoseconds. */
    public void setPresentationTime(long nsecs) {
        eglCore.setPresentationTime(eglSurface, nsecs);
    }

    /**
     * The EGL surface goes before the Surface it was built on; both fields are nulled, so a second
     * call does nothing.
     */
    public void release() {
        if (eglSurface != null) {
            eglCore.releaseSurface(eglSurface);
            eglSurface = null;
        }
        if (surface != null) {
            if (releaseSurface) {
                surface.release();
            }
            surface = null;
        }
    }
}

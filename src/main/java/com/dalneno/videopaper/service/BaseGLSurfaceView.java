package com.dalneno.videopaper.service;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * A GLSurfaceView that draws on a surface it does not own (a wallpaper engine's). It is attached
 * to no window, so the owner replays surfaceCreated/surfaceChanged when the surface already
 * existed (needCallCreate) and calls release to stop the GL thread.
 */
public class BaseGLSurfaceView extends GLSurfaceView {

    /**
     * True until the view has seen surfaceCreated for the surface it draws on.
     */
    private boolean needCallCreate = true;

    public BaseGLSurfaceView(Context context) {
        super(context);
    }

    public boolean isNeedCallCreate() {
        return needCallCreate;
    }

    public void setNeedCallCreate(boolean needCallCreate) {
        this.needCallCreate = needCallCreate;
    }

    /**
     * Stops the GL thread, as detaching from a window would.
     */
    public void release() {
        super.onDetachedFromWindow();
    }
}

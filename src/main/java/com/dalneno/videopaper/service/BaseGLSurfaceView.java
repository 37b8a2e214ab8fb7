package com.dalneno.videopaper.service;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

/**
 * A GLSurfaceView that draws into a surface it does not own (a live wallpaper engine's), not into
 * a window: getHolder answers the holder given by surfaceHolder(). needCallCreate records that the
 * surface callbacks still have to be passed on by hand because the view joined an existing
 * surface.
 */
public abstract class BaseGLSurfaceView extends GLSurfaceView {
    private boolean needCallCreate = true;

    public BaseGLSurfaceView(Context context) {
        super(context);
    }

    /**
     * The surface to draw into.
     */
    protected abstract SurfaceHolder surfaceHolder();

    @Override
    public SurfaceHolder getHolder() {
        SurfaceHolder holder = surfaceHolder();
        return holder != null ? holder : super.getHolder();
    }

    public boolean isNeedCallCreate() {
        return needCallCreate;
    }

    public void setNeedCallCreate(boolean needCallCreate) {
        this.needCallCreate = needCallCreate;
    }

    /**
     * Stops the GL thread; the view is not used again afterwards.
     */
    public void release() {
        onDetachedFromWindow();
    }
}

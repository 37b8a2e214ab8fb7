package com.dalneno.videopaper.service;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * The GL view of a wallpaper displayer: draws into the surface the callback hands out.
 */
public class WallpaperGlSurfaceView extends BaseGLSurfaceView {

    /**
     * The side that owns the surface.
     */
    public interface Callback {
        SurfaceHolder getSurfaceHolder();
    }

    private final Callback callback;

    public WallpaperGlSurfaceView(Context context, Callback callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    protected SurfaceHolder surfaceHolder() {
        return callback == null ? null : callback.getSurfaceHolder();
    }
}

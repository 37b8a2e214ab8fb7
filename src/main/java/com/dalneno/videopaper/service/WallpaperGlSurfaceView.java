package com.dalneno.videopaper.service;

import android.content.Context;
import android.view.SurfaceHolder;

/**
 * GL view of the live wallpaper: it renders into the engine's surface, which the callback hands
 * over, and follows that surface's callbacks.
 */
public class WallpaperGlSurfaceView extends BaseGLSurfaceView {

    public interface Callback {
        SurfaceHolder getSurfaceHolder();
    }

    private final Callback callback;

    public WallpaperGlSurfaceView(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        SurfaceHolder holder = callback != null ? callback.getSurfaceHolder() : null;
        if (holder != null) {
            holder.addCallback(this);
        }
    }

    /**
     * While the super constructor runs the callback is not set yet; the view's own holder answers.
     */
    @Override
    public SurfaceHolder getHolder() {
        SurfaceHolder holder = callback != null ? callback.getSurfaceHolder() : null;
        return holder != null ? holder : super.getHolder();
    }
}

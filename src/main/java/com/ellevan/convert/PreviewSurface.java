/*
 * Wraps a ready Surface in the SurfaceHolder interface, so a player that takes a holder can draw
 * into it. No lifecycle is tracked: callbacks are neither stored nor called, and isCreating is
 * always false, so the holder acts as already created. setFixedSize only records the size that
 * getSurfaceFrame reports. The canvas calls go straight to the wrapped Surface.
 */
package com.ellevan.convert;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Hands the converter's preview Surface (the one its decoder input texture listens to) to a
 * player as a SurfaceHolder: a player draws its video into it through getSurface.
 */
class PreviewSurface implements SurfaceHolder {
    private final Surface surface;
    private final Rect frame = new Rect();

    PreviewSurface(Surface surface) {
        this.surface = surface;
    }

    @Override
    public Surface getSurface() {
        return surface;
    }

    @Override
    public void addCallback(Callback callback) {
    }

    @Override
    public void removeCallback(Callback callback) {
    }

    @Override
    public boolean isCreating() {
        return false;
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void setFixedSize(int width, int height) {
        frame.set(0, 0, width, height);
    }

    @Override
    public void setSizeFromLayout() {
    }

    @Override
    public void setFormat(int format) {
    }

    @Override
    public void setKeepScreenOn(boolean screenOn) {
    }

    @Override
    public Canvas lockCanvas() {
        return surface.lockCanvas(null);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
        return surface.lockCanvas(dirty);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        surface.unlockCanvasAndPost(canvas);
    }

    @Override
    public Rect getSurfaceFrame() {
        // Returns the same Rect each time; it stays empty until setFixedSize is called.
        return frame;
    }
}

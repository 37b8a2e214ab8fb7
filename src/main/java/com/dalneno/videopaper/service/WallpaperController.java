/*
 * Forwards the wallpaper engine's life-cycle, surface, touch and offset calls to a
 * WallpaperDisplayer that a subclass supplies through createDisplayer. onCreate makes the
 * displayer and onDestroy drops it; each other call is passed on only while a displayer exists.
 * onDesiredSizeChanged is handled here instead: it resizes the engine's surface and never reaches
 * the displayer.
 */
package com.dalneno.videopaper.service;

import android.app.Service;
import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.dalneno.videopaper.widget.WallpaperDisplayer;

import nordaria.wallpaper.WallpaperPlugin;

/**
 * Sits between the live wallpaper engine the system drives (VideoLauncher.PluginEngine, which
 * calls these methods by name) and the displayer that draws the wallpaper. The displayer is
 * created when the engine is created and dropped when it is destroyed.
 */
public abstract class WallpaperController implements WallpaperPlugin {
    protected final Context context;
    protected final Service service;
    protected final WallpaperService.Engine engine;
    /**
     * Null before onCreate and after onDestroy. The forwarding methods test for null, so calls in
     * those windows are silently dropped.
     */
    protected WallpaperDisplayer displayer;

    public WallpaperController(Context context, Service service, WallpaperService.Engine engine) {
        this.context = context;
        this.service = service;
        this.engine = engine;
    }

    /**
     * The displayer this controller drives.
     */
    public abstract WallpaperDisplayer createDisplayer();

    public boolean isPreview() {
        // Having no engine counts as not being a preview.
        return engine != null && engine.isPreview();
    }

    public SurfaceHolder getSurfaceHolder() {
        // Null when there is no engine, so callers have to handle that case.
        return engine == null ? null : engine.getSurfaceHolder();
    }

    public WallpaperDisplayer getDisplayer() {
        return displayer;
    }

    public void onCreate(SurfaceHolder surfaceHolder) {
        // A second onCreate keeps the existing displayer but still gives it the new holder through
        // onEngineCreate.
        if (displayer == null) {
            displayer = createDisplayer();
        }
        displayer.onEngineCreate(surfaceHolder);
    }

    public void onDestroy() {
        if (displayer != null) {
            displayer.onDestroy();
            // Cleared so that a later onCreate builds a fresh displayer instead of reusing the
            // destroyed one.
            displayer = null;
        }
    }

    public void onVisibilityChanged(boolean visible) {
        if (displayer != null) {
            displayer.onVisibilityChanged(visible);
        }
    }

    public void onTouchEvent(MotionEvent event) {
        if (displayer != null) {
            displayer.onTouchEvent(event);
        }
    }

    public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                                 int xPixelOffset, int yPixelOffset) {
        if (displayer != null) {
            displayer.onOffsetChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }
    }

    /**
     * The launcher asked for another wallpaper size; the surface change that follows carries it.
     */
    public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
        // Sizes of 0 or below, or a missing engine or holder, leave the surface size unchanged.
        if (engine != null && engine.getSurfaceHolder() != null && desiredWidth > 0 && desiredHeight > 0) {
            engine.getSurfaceHolder().setFixedSize(desiredWidth, desiredHeight);
        }
    }

    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (displayer != null) {
            displayer.onSurfaceChanged(holder, format, width, height);
        }
    }

    public void onSurfaceCreated(SurfaceHolder holder) {
        if (displayer != null) {
            displayer.onSurfaceCreated(holder);
        }
    }

    public void onSurfaceDestroyed(SurfaceHolder holder) {
        if (displayer != null) {
            displayer.onSurfaceDestroyed(holder);
        }
    }
}

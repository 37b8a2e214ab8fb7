package com.dalneno.videopaper.service;

import android.app.Service;
import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.dalneno.videopaper.widget.WallpaperDisplayer;

/**
 * Drives one live wallpaper engine: the hosting service's engine callbacks come in here and go on
 * to the displayer that subclasses create (createDisplayer), which plays the video or shows the
 * still image on the engine's surface.
 */
public abstract class WallpaperController {

    protected Context context;
    protected Service service;
    protected WallpaperService.Engine engine;
    protected WallpaperDisplayer displayer;

    public WallpaperController(Context context, Service service, WallpaperService.Engine engine) {
        this.context = context;
        this.service = service;
        this.engine = engine;
    }

    public abstract WallpaperDisplayer createDisplayer();

    /**
     * True while the system's live wallpaper preview shows this engine.
     */
    public boolean isPreview() {
        return engine != null && engine.isPreview();
    }

    public SurfaceHolder getSurfaceHolder() {
        return engine != null ? engine.getSurfaceHolder() : null;
    }

    public WallpaperDisplayer getDisplayer() {
        return displayer;
    }

    public void onCreate(SurfaceHolder surfaceHolder) {
        displayer = createDisplayer();
        displayer.onEngineCreate(surfaceHolder);
    }

    public void onDestroy() {
        if (displayer != null) {
            displayer.onDestroy();
        }
    }

    public void onVisibilityChanged(boolean visible) {
        if (displayer != null) {
            displayer.onVisibilityChanged2(visible);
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
     * The wallpaper always fills the surface it gets, so a new desired size changes nothing until
     * the surface itself changes.
     */
    public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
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

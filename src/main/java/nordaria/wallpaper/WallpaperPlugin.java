package nordaria.wallpaper;

import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * What a live wallpaper engine hands on to the plugin that draws the wallpaper: the engine's
 * lifecycle, surface, touch and offset callbacks, one to one.
 */
public interface WallpaperPlugin {
    void onCreate(SurfaceHolder surfaceHolder);

    void onDestroy();

    void onVisibilityChanged(boolean visible);

    void onTouchEvent(MotionEvent event);

    void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
                          int xPixelOffset, int yPixelOffset);

    void onDesiredSizeChanged(int desiredWidth, int desiredHeight);

    void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);

    void onSurfaceCreated(SurfaceHolder holder);

    void onSurfaceDestroyed(SurfaceHolder holder);
}

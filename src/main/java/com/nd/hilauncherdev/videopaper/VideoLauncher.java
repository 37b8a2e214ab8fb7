/*
 * Runs a live wallpaper service whose engines hand each callback they override (lifecycle,
 * surface, touch, offsets and desired size) to a WallpaperPlugin built by
 * PluginWallpaperEngineFactory. Each engine builds its plugin in its constructor from the global
 * app context, the owning service and itself, so the plugin exists before the system calls
 * onCreate. Before surface creation is forwarded, the engine sets its window gravity to center
 * through reflection.
 */
package com.nd.hilauncherdev.videopaper;

import android.app.Service;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.video.dalneno.videopaper.plugin.service.PluginWallpaperEngineFactory;

import nordaria.app.AppGlobals;
import nordaria.log.ErrorLogger;
import nordaria.reflect.ReflectHelper;
import nordaria.wallpaper.WallpaperPlugin;

public class VideoLauncher extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        Log.i("llbeing", "onCreateEngine:" + this.hashCode());
        // A new engine, and with it a new plugin, is built for every request.
        return new VideoEngine(this);
    }

    public class VideoEngine extends Engine {
        WallpaperPlugin pluginService;
        Service videoService;

        public VideoEngine(VideoLauncher service) {
            super();
            // Kept as a plain Service reference so it can be handed to the factory.
            videoService = service;
            initPluginService();
        }

        private void initPluginService() {
            pluginService = new PluginWallpaperEngineFactory(AppGlobals.getContext(), videoService, this);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            pluginService.onCreate(surfaceHolder);
        }

        @Override
        public void onDestroy() {
            pluginService.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            pluginService.onVisibilityChanged(visible);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            pluginService.onTouchEvent(event);
            Log.i("llbeing", "onTouchEvent:" + event.getX() + "," + event.getY());
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // Only the x values are logged, but all six go to the plugin.
            Log.i("llbeing", "onOffsetsChanged:" + xOffset + "," + xOffsetStep + "," + xPixelOffset);
            pluginService.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        @Override
        public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
            pluginService.onDesiredSizeChanged(desiredWidth, desiredHeight);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            pluginService.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            // center the wallpaper window by patching the engine's private layout params
            try {
                ((WindowManager.LayoutParams) ReflectHelper.on(this).field("mLayout").get()).gravity = Gravity.CENTER;
            } catch (Exception e) {
                ErrorLogger.logError(e);
            }
            pluginService.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            pluginService.onSurfaceDestroyed(holder);
        }

    }
}

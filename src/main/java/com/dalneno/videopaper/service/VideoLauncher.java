/*
 * Runs a live wallpaper whose engine does no drawing of its own: each PluginEngine builds, by
 * reflection, an engine object from the class named in VIDEOPAPER_ENGINE_CLASS and relays every
 * system callback to the method of the same name and parameter types on it. The plugin object is
 * created in the engine constructor, so it exists before the system's first callback arrives. Each
 * callback looks its target method up again through ReflectUtil and swallows any failure after
 * printing it. The static pluginPackage is shared with PluginLoader and PluginReflector as the key
 * for the plugin's files.
 */
package com.dalneno.videopaper.service;

import android.app.Service;
import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.reflect.ReflectUtil;
import com.nd.hilauncherdev.dynamic.util.PluginFileUtil;
import com.nd.hilauncherdev.framework.plugin.config.HostType;

import java.lang.reflect.Method;

/**
 * Live wallpaper service that hosts the videopaper plugin's engine (built into the app)
 * and forwards the engine callbacks to it.
 */
public class VideoLauncher extends WallpaperService {

    /**
     * Key that PluginLoader and PluginReflector use for plugin info, stored file name, jar path,
     * dex output folder and library folder.
     */
    public static String pluginPackage = "com.dalneno.videopaper.plugin";

    /**
     * Static, so shared by every engine; the shown code only ever assigns true, here and in
     * onCreate.
     */
    public static boolean pluginReady = true;

    /**
     * Result is the MYPHONE host type's base folder followed by the file name PluginFileUtil
     * derives from filename; PluginLoader.getPluginPath computes the same path.
     */
    public static String getPluginPath(String filename) {
        HostType type = HostType.MYPHONE_TYPE;
        return type.getBaseDir() + PluginFileUtil.getPluginFileName(filename);
    }

    @Override
    public Engine onCreateEngine() {
        // Each engine the system asks for gets its own plugin engine object, built in the
        // PluginEngine constructor.
        return new PluginEngine(this);
    }

    /**
     * Loaded by name, so that class must keep a public constructor taking (Context, Service,
     * Engine): the controller whose displayer is the plugin's wallpaper engine.
     */
    public static final String VIDEOPAPER_ENGINE_CLASS = "com.video.dalneno.videopaper.plugin.service.PluginWallpaperEngineFactory";

    /**
     * Wallpaper engine that forwards its callbacks by reflection to the engine class
     * loaded from the plugin.
     */
    public class PluginEngine extends Engine {

        /**
         * The launcher itself, kept so callbacks and the plugin side have the Service.
         */
        Service service;

        /**
         * Target of every forwarded callback; null until loadPlugin succeeds, and it stays null if
         * loading fails.
         */
        Object pluginEngine = null;

        public PluginEngine(VideoLauncher launcher) {
            super();
            service = launcher;
            // Must run here, before onCreate, because every callback below reflects on
            // pluginEngine.
            loadPlugin();
        }

        /**
         * On any exception pluginEngine stays null and failure event 25000802 is reported. Every
         * later callback then fails inside its own try and is only logged.
         */
        private void loadPlugin() {
            try {
                // The plugin's engine is built into the app, so it is loaded by name from the
                // app's own class loader and gets the application context.
                // Passes this host engine as the third argument, so the plugin engine has a handle
                // back to the engine the system drives.
                pluginEngine =
                        VideoLauncher.class.getClassLoader().loadClass(VIDEOPAPER_ENGINE_CLASS)
                                .getConstructor(Context.class, Service.class, Engine.class)
                                .newInstance(AppGlobals.getApplicationContext(), VideoLauncher.this, PluginEngine.this);
            } catch (final Exception e) {
                e.printStackTrace();
                AnalyticsReporter.report(VideoLauncher.this.getApplicationContext(), 25000802);
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            // Set before forwarding, so the flag reads true even when the plugin call below fails.
            pluginReady = true;
            try {
                // Lookup uses the exact declared types, so the plugin engine must declare
                // onCreate(SurfaceHolder); a missing or differently typed method throws and is
                // only printed.
                Method onCreate =
                        ReflectUtil.of(pluginEngine).getMethod("onCreate",
                                new Class[] {SurfaceHolder.class});
                ReflectUtil.of(pluginEngine).invoke(onCreate, surfaceHolder);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDestroy() {
            try {
                // An empty type array matches only a no-argument onDestroy.
                Method onDestroy =
                        ReflectUtil.of(pluginEngine).getMethod("onDestroy", new Class[] {});
                ReflectUtil.of(pluginEngine).invoke(onDestroy);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onVisibilityChanged(boolean visibility) {
            try {
                Method onVisibilityChanged =
                        ReflectUtil.of(pluginEngine).getMethod("onVisibilityChanged",
                                new Class[] {boolean.class});
                // The boolean is boxed into the invoke arguments, and the looked-up signature
                // takes primitive boolean, not Boolean.
                ReflectUtil.of(pluginEngine).invoke(onVisibilityChanged, visibility);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            try {
                Method onTouchEvent =
                        ReflectUtil.of(pluginEngine).getMethod("onTouchEvent",
                                new Class[] {MotionEvent.class});
                // Touch events reach the plugin only through this relay; on failure the event is
                // dropped after printing.
                ReflectUtil.of(pluginEngine).invoke(onTouchEvent, event);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            try {
                Method onOffsetsChanged =
                        ReflectUtil.of(pluginEngine).getMethod("onOffsetsChanged",
                                new Class[] {float.class, float.class, float.class, float.class,
                                        int.class, int.class});
                // Arguments go in the same order as the six declared types: four floats, then the
                // two int pixel offsets.
                ReflectUtil.of(pluginEngine).invoke(onOffsetsChanged, xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDesiredSizeChanged(int desiredWidth, int desiredHeight) {
            try {
                Method desiredSizeChanged =
                        ReflectUtil.of(pluginEngine).getMethod("onDesiredSizeChanged",
                                new Class[] {int.class, int.class});
                // Width and height are passed through unchanged.
                ReflectUtil.of(pluginEngine).invoke(desiredSizeChanged, desiredWidth,
                        desiredHeight);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            try {
                Method onSurfaceChanged =
                        ReflectUtil.of(pluginEngine).getMethod(
                                "onSurfaceChanged",
                                new Class[] {SurfaceHolder.class, int.class, int.class, int.class});
                // format, width and height keep the order of the declared types after the holder.
                ReflectUtil.of(pluginEngine).invoke(onSurfaceChanged, holder, format, width, height);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            try {
                Method onSurfaceCreated =
                        ReflectUtil.of(pluginEngine).getMethod("onSurfaceCreated",
                                new Class[] {SurfaceHolder.class});
                // The same SurfaceHolder the system gives is passed on, so the plugin draws on the
                // system's surface.
                ReflectUtil.of(pluginEngine).invoke(onSurfaceCreated, holder);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            try {
                Method onSurfaceDestroyed =
                        ReflectUtil.of(pluginEngine).getMethod("onSurfaceDestroyed",
                                new Class[] {SurfaceHolder.class});
                // After this call the plugin must stop using the holder.
                ReflectUtil.of(pluginEngine).invoke(onSurfaceDestroyed, holder);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

}

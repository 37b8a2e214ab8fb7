package com.dalneno.videopaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.video.dalneno.videopaper.plugin.service.PluginWallpaperEngine;
import com.video.dalneno.videopaper.plugin.service.PluginWallpaperEngineFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

/**
 * The live wallpaper service from the manifest: its engine loads the plugin engine class by name
 * and forwards the system's callbacks to it, which create and drop the wallpaper displayer.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoLauncherTest {

    private static boolean listensFor(String action) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (ShadowApplication.Wrapper wrapper : app.getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stands for the system's attach, which gives the engine its connection (here: not a preview)
     * before it calls onCreate; Robolectric has no wallpaper host to do that.
     */
    private static void attach(WallpaperService.Engine engine) throws Exception {
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe,
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
    }

    @Test
    public void engineForwardsItsLifeToThePluginEngine() throws Exception {
        VideoLauncher service = Robolectric.setupService(VideoLauncher.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        Object plugin = ((VideoLauncher.PluginEngine) engine).pluginEngine;
        assertEquals(PluginWallpaperEngineFactory.class, plugin.getClass());
        PluginWallpaperEngineFactory factory = (PluginWallpaperEngineFactory) plugin;

        attach(engine);
        engine.onCreate(engine.getSurfaceHolder());
        assertTrue(VideoLauncher.pluginReady);
        assertTrue(factory.getDisplayer() instanceof PluginWallpaperEngine);
        assertTrue(listensFor(Intent.ACTION_SCREEN_ON));

        engine.onSurfaceCreated(engine.getSurfaceHolder());
        assertTrue(listensFor(Intent.ACTION_PACKAGE_REMOVED));

        engine.onDestroy();
        assertNull(factory.getDisplayer());
    }
}

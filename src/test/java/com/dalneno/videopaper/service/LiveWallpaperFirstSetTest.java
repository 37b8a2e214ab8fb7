package com.dalneno.videopaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;

import com.dalneno.videopaper.activity.ApplyWallpaperActivity;
import com.video.dalneno.videopaper.plugin.service.PluginWallpaperEngineFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * Setting a video as the live wallpaper for the first time (no wallpaper of ours active): the
 * apply screen stores the path and opens the system's live wallpaper chooser; the engine the system
 * then starts plays that video.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperFirstSetTest {

    @Test
    public void firstSetVideoIsWhatTheEnginePlays() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "first.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        assertNull(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).getWallpaperInfo());

        ApplyWallpaperActivity.start(RuntimeEnvironment.getApplication(), 0, "42", video.getPath(), null);
        Intent apply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(ApplyWallpaperActivity.class, apply).setup();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());

        // The system starts the live wallpaper service and its engine (set, not preview).
        VideoLauncher service = Robolectric.setupService(VideoLauncher.class);
        WallpaperService.Engine engine = service.onCreateEngine();
        attach(engine);
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());

        Object displayer = ((PluginWallpaperEngineFactory) ((VideoLauncher.PluginEngine) engine).pluginEngine).getDisplayer();
        Object player = ReflectionHelpers.getField(displayer, "videoPlayer");
        assertEquals(video.getPath(), ReflectionHelpers.getField(player, "videoUrl"));
    }

    /** The system's attach, which gives the engine its connection (not a preview). */
    private static void attach(WallpaperService.Engine engine) throws Exception {
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        Object unsafe = theUnsafe.get(null);
        Object wrapper = unsafe.getClass().getMethod("allocateInstance", Class.class).invoke(unsafe,
                Class.forName("android.service.wallpaper.WallpaperService$IWallpaperEngineWrapper"));
        ReflectionHelpers.setField(engine, "mIWallpaperEngine", wrapper);
    }
}

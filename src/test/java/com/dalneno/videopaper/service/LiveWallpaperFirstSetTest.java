package com.dalneno.videopaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.dalneno.videopaper.activity.ApplyWallpaperActivity;
import com.video.dalneno.videopaper.plugin.service.PluginWallpaperEngineFactory;

import nordaria.app.AppConfig;
import nordaria.app.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import videopaperserver.UserSteps;

/**
 * Setting a video as the live wallpaper for the first time (no wallpaper of ours active): the
 * apply screen stores the path and opens the system's live wallpaper chooser; the engine the system
 * then starts (the service from the manifest, whose engine loads the plugin engine class by name and
 * forwards the system's callbacks to it) plays that video, and drops its displayer when destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperFirstSetTest {

    private static boolean listensFor(String action) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.getIntentFilter().hasAction(action)) {
                return true;
            }
        }
        return false;
    }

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
        WallpaperService.Engine engine = UserSteps.wallpaperStarted();
        assertEquals(video.getPath(), UserSteps.played(engine));
        assertTrue(listensFor(Intent.ACTION_SCREEN_ON));
        assertTrue(listensFor(Intent.ACTION_PACKAGE_REMOVED));

        engine.onDestroy();
        assertNull(((PluginWallpaperEngineFactory) ((VideoLauncher.PluginEngine) engine).pluginEngine).getDisplayer());
    }

    @Test
    public void theSoundSwitchGoesOffWhenNoLauncherThatPlaysItIsLeft() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "first.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ApplyWallpaperActivity.start(RuntimeEnvironment.getApplication(), 0, "42", video.getPath(), null);
        Robolectric.buildActivity(ApplyWallpaperActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        WallpaperService.Engine engine = UserSteps.wallpaperStarted();
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = AppConfig.PRIMARY_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(launcher);
        // The store is kept in a static for the whole JVM: the test leaves it as it found it.
        SettingsStore store = SettingsStore.get(RuntimeEnvironment.getApplication());
        boolean soundStored = store.getSharedPreferences().contains("sound_enabled");
        boolean sound = store.isSoundEnabled();
        try {
            store.setSoundEnabled(true);

            // the other launcher is removed while the first one is still installed: the sound stays on
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                    Uri.parse(AppConfig.secondaryPackageUri)));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(store.isSoundEnabled());

            // the first launcher is removed too: none is left, the sound switch goes off
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(AppConfig.PRIMARY_PACKAGE);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED,
                    Uri.parse(AppConfig.primaryPackageUri)));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(store.isSoundEnabled());
        } finally {
            if (soundStored) {
                store.setSoundEnabled(sound);
            } else {
                store.remove("sound_enabled");
            }
            engine.onDestroy();
        }
    }

    @Test
    public void engineStillFollowsScreenOnWhenTheSystemMakesItsSurfaceAgain() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "again.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ApplyWallpaperActivity.start(RuntimeEnvironment.getApplication(), 0, "43", video.getPath(), null);
        Robolectric.buildActivity(ApplyWallpaperActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        WallpaperService.Engine engine = UserSteps.wallpaperStarted();
        assertTrue(listensFor(Intent.ACTION_SCREEN_ON));

        // the system drops the surface and makes a new one (a size change, the screen turned)
        engine.onSurfaceDestroyed(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        assertTrue(listensFor(Intent.ACTION_SCREEN_ON));
        engine.onDestroy();
    }
}

/*
 * Builds a small zip in the app's files folder holding one entry, subject.png. It starts
 * FPWXThemeConfigActivity with the update-path action, CvResId 7 and the zip as WallpaperPath,
 * then waits until the activity has started a service. The looper is paused, so the tests advance
 * main-thread work by hand and sleep in between to give the background unpacking time. The first
 * test reads the fragment's session by reflection and expects the module folder as the source
 * path. The second turns superposition off and checks the update sent to the floating-paper
 * service.
 */
package com.dalneno.foregroundpaper.mainbundle.activity.config.v7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalneno.foregroundpaper.mainbundle.fragment.main.AdjustWXThemeFragment;
import com.dalneno.foregroundpaper.mainbundle.paperfloat.PaperFloatService;

import com.alibaba.fastjson.JSON;
import com.dalneno.foregroundpaper.mainbundle.model.PaperConfig;

import nordaria.cache3.ModuleResource2;
import nordaria.config.SettingsStore;
import nordaria.preset.PaperSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A QQ/WeChat theme module (a zip) handed to the theme's config screen is unpacked into its module
 * folder, which becomes the subject's source, and the floating paper is shown with it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class FPWXThemeConfigActivityTest {

    @Test
    public void moduleIsApplied() throws Exception {
        File module = new File(RuntimeEnvironment.getApplication().getFilesDir(), "theme.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(module))) {
            zip.putNextEntry(new ZipEntry("subject.png"));
            // The entry holds only eight short bytes; the test checks the folder the module
            // unpacks into, never the picture.
            zip.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
            zip.closeEntry();
        }
        // CvResId and WallpaperPath are the same extras the facade puts on the config pages it
        // opens, as ForegroundPaperFacadeTest checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FPWXThemeConfigActivity.class)
                .setAction(FPWXThemeConfigActivity.Action_UpdatePath)
                .putExtra("CvResId", 7).putExtra("WallpaperPath", module.getPath());
        FPWXThemeConfigActivity screen = Robolectric.buildActivity(FPWXThemeConfigActivity.class, intent).setup().get();
        // The module is unpacked in the background; the result is delivered on the main thread.
        for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null; i++) {
            // Each round sleeps 50 ms for the unpacking thread, then runs main-thread work due
            // within 100 ms. There are at most 100 rounds, about five seconds, and the loop ends
            // once a service start is pending.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // wxThemeFragment and getSession are reached through reflection; the session's config is
        // the subject the screen edits.
        AdjustWXThemeFragment fragment = ReflectionHelpers.getField(screen, "wxThemeFragment");
        PaperSession session = ReflectionHelpers.callInstanceMethod(fragment, "getSession");
        // The source path must be the folder of module index 0 from ModuleResource2, where the zip
        // is unpacked.
        assertEquals(ModuleResource2.getModulePath(0), session.getConfig().getSrcPath());
        // Takes the service intent that the loop only peeked at.
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(PaperFloatService.class.getName(), shown.getComponent().getClassName());
    }

    @Test
    public void moduleIsShownWithSuperpositionOff() throws Exception {
        // with the superposition setting off, the applied theme alone is shown, at its place
        SettingsStore.getInstance().putBoolean("SuperpositionEffectKEY", false);
        // SettingsStore keeps values beyond a test, so the finally below restores the setting
        // whatever the assertions do.
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FPWXThemeConfigActivity.class)
                    .setAction(FPWXThemeConfigActivity.Action_UpdatePath)
                    .putExtra("CvResId", 7).putExtra("WallpaperPath", themeModule().getPath());
            // The screen is not kept; only the service start it causes is checked.
            Robolectric.buildActivity(FPWXThemeConfigActivity.class, intent).setup();
            for (int i = 0; i < 100 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            }
            // The loop can end without a start, so a null intent is reported as the paper not
            // starting rather than as a null-pointer failure.
            Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("the floating paper was not started", shown);
            assertEquals("Update", shown.getStringExtra("action"));
            // The "params" extra carries the configs as a JSON array, which fastjson parses back
            // into PaperConfig objects.
            List<PaperConfig> configs = JSON.parseArray(shown.getStringExtra("params"), PaperConfig.class);
            // Exactly one config means only the applied theme is shown, and EDIT_INDEX 0 points at
            // that single entry.
            assertEquals(1, configs.size());
            assertEquals(ModuleResource2.getModulePath(0), configs.get(0).getSrcPath());
            assertEquals(0, shown.getIntExtra("EDIT_INDEX", -1));
        } finally {
            // Puts the stored setting back to true, whether or not the assertions passed.
            SettingsStore.getInstance().putBoolean("SuperpositionEffectKEY", true);
        }
    }

    /** A QQ/WeChat theme module: a zip holding the subject's picture. */
    private static File themeModule() throws Exception {
        // Written again on each call; FileOutputStream truncates any theme.zip left by another
        // test.
        File module = new File(RuntimeEnvironment.getApplication().getFilesDir(), "theme.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(module))) {
            zip.putNextEntry(new ZipEntry("subject.png"));
            zip.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
            zip.closeEntry();
        }
        return module;
    }
}

package com.dalneno.videopaper.wallpaper.qqwechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalneno.foregroundpaper.mainbundle.activity.config.v7.FPWXThemeConfigActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Setting a QQ / WeChat wallpaper whose download is still a zip: it is unpacked beside the
 * archive, the archive is removed, and the theme config page opens on the unpacked folder.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperLauncherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aZippedWallpaperIsUnpackedThenOpensTheThemeConfig() throws Exception {
        String path = new File(tmp.getRoot(), "77").getAbsolutePath();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(path + ".zip"))) {
            zip.putNextEntry(new ZipEntry("bg.jpg"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.PACKAGE_USAGE_STATS");
        ShadowSettings.setCanDrawOverlays(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WallpaperLauncher.open(activity, null, "77", path);

        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(FPWXThemeConfigActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(path, started.getStringExtra("WallpaperPath"));
        assertEquals(77, started.getIntExtra("CvResId", -1));
        assertTrue(new File(path, "bg.jpg").exists());
        for (int i = 0; i < 20 && new File(path + ".zip").exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(new File(path + ".zip").exists());
    }
}

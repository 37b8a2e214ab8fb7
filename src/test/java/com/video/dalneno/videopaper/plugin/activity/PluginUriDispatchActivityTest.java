/*
 * Follows a lock apply link from resolution to effect. The link is checked first through the
 * package manager's resolution of a view intent, then by building the screen it resolves to. Its
 * effects are read back from SettingsStore and from the shadow application's queue of started
 * services.
 */
package com.video.dalneno.videopaper.plugin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.baidu.screenlock.lockcore.service.LockToHomeService;

import nordaria.app.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.List;

/**
 * The lock detail's "apply to lock" link (videopaperlock scheme, action.apply.lock) reaches the
 * plugin dispatch screen, which stores the video as the wallpaper's path and brings up the lock.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginUriDispatchActivityTest {

    @Test
    public void lockApplyLinkAppliesTheVideoAndShowsTheLock() throws Exception {
        // A 64-byte file in the app's files dir gives the link a real path to name; its contents
        // are never checked.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lock.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        // The form WallpaperUriBuilder.buildLockApplyUri gives.
        Uri uri = Uri.parse("videopaperlock://{\"fromType\":10,\"act\":\"action.apply.lock\",\"resId\":\"77\",\"uri\":\""
                + URLEncoder.encode(video.getPath(), "utf-8") + "\"}");
        // Resolves the view intent through the manifest, so the scheme's intent filter is tested
        // along with the screen.
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(new Intent(Intent.ACTION_VIEW, uri), 0);
        // Exactly one match means no other activity competes for this link.
        assertEquals(1, targets.size());
        assertEquals(PluginUriDispatchActivity.class.getName(), targets.get(0).activityInfo.name);

        PluginUriDispatchActivity screen = Robolectric.buildActivity(PluginUriDispatchActivity.class,
                new Intent(Intent.ACTION_VIEW, uri)).setup().get();
        // The screen does all its work during setup and finishes without being kept open.
        assertTrue(screen.isFinishing());
        // The stored path equals the plain path, so the URL-encoded uri field in the link is
        // decoded before it is stored.
        assertEquals(video.getPath(), SettingsStore.getInstance(screen).getCurrentVideoPath());
        // The lock is brought up through a service start rather than an activity.
        Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LockToHomeService.class.getName(), lock.getComponent().getClassName());
    }
}

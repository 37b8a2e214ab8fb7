/*
 * Runs two sharing tests under a paused looper, each with QQ's package registered as installed.
 * The first signs in a VIP, opens the local picture preview on a red PNG, and taps share and then
 * QQ. It then waits for a started activity whose EXTRA_INTENT is an ACTION_SEND to QQ's package
 * carrying a stream file that exists. The second opens ShareActivity for a QQ share of a video
 * with ShadowTencent installed and waits for it to finish. It then checks the summary the shadow
 * recorded from the bundle handed to Tencent.shareToQQ.
 */
package com.dalneno.videopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.dalneno.videopaper.activity.ShareActivity;
import com.dalneno.videopaper.my.LocalPicPreviewActivity;
import com.dalneno.videopaper.util.ShareHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import videopaperserver.UserSteps;

/**
 * Sharing: the local picture preview's share dialog hands the picture to the platform chosen; a
 * video's QQ share hands QQ the video share description, and when it fails the share screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ShareJobTest {

    /**
     * Ends the UserSteps session that each test opens with newProcess.
     */
    @After
    public void tearDown() {
        UserSteps.done();
    }

    /**
     * Writes a 360 by 640 all-red PNG, overwriting the same file name on each call, and returns
     * its file.
     */
    private static File picture(Application app) throws Exception {
        File picture = new File(app.getFilesDir(), "shared.png");
        Bitmap red = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return picture;
    }

    /**
     * Registers only a PackageInfo with QQ's package name, so a package manager lookup by that
     * name finds it.
     */
    private static void installQq(Application app) {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
    }

    /** Preview, share, QQ: a VIP is not asked about the watermark (DiyJobsTest keeps it as no VIP). */
    @Test
    public void previewShareDialogStartsTheChosenShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSteps.newProcess();
        installQq(app);
        // The share helper keeps its first caller's context: a new process has none yet.
        Field held = ShareHelper.class.getDeclaredField("instance");
        held.setAccessible(true);
        // The current helper is kept before the field is cleared, so it can be put back once the
        // share has started.
        Object helperBefore = held.get(null);
        held.set(null, null);
        UserSteps.signInAsVip();
        LocalPicPreviewActivity preview = Robolectric.buildActivity(LocalPicPreviewActivity.class,
                new Intent(app, LocalPicPreviewActivity.class)
                        .putExtra(LocalPicPreviewActivity.EXTRA_PREVIEW_URL, picture(app).getPath())
                        .putExtra(LocalPicPreviewActivity.EXTRA_FROM_STATIC_AE, true)).setup().get();
        // Drops activities started so far, so the polling loop sees only the one started by the
        // share.
        shadowOf(app).clearNextStartedActivities();

        preview.findViewById(R.id.tv_share).performClick();
        ShadowLooper.idleMainLooper();
        // The QQ button is looked up in the most recent dialog, which is the one opened by the
        // share tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_qq).performClick();

        Intent started = null;
        // Up to 50 rounds of 100 ms real sleep, about five seconds; the real sleep lets other
        // threads progress, and each round then runs what was posted to the main looper.
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            started = shadowOf(app).getNextStartedActivity();
        }
        // The helper is restored before the assertions, so a failed assertion still leaves the
        // static as it was found.
        held.set(null, helperBefore);
        assertNotNull("no share started", started);
        // The started intent carries the actual send intent in EXTRA_INTENT; that inner intent is
        // the one checked for action, package and stream.
        Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mobileqq", send.getComponent().getPackageName());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(new File(stream.getPath()).isFile());
    }

    /** Keeps what a share hands to QQ, then lets the stand-in answer. */
    @Implements(Tencent.class)
    public static class ShadowTencent {
        /**
         * Static so that the test can read it after the activity ends; it is never reset, so it
         * holds the last bundle handed to shareToQQ.
         */
        static Bundle shared;
        /**
         * The Tencent instance being shadowed, needed to reach its real shareToQQ.
         */
        @RealObject Tencent real;

        @Implementation
        protected void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
            shared = params;
            // The @Direct reflector call runs the real shareToQQ body and skips this shadow, so
            // recording the bundle does not change what the share does.
            reflector(TencentDirect.class, real).shareToQQ(activity, params, listener);
        }
    }

    /**
     * Reflector interface that gives access to Tencent's real shareToQQ.
     */
    @ForType(Tencent.class)
    interface TencentDirect {
        @Direct void shareToQQ(Activity activity, Bundle params, IUiListener listener);
    }

    /**
     * instrumentedPackages makes Robolectric instrument com.tencent.tauth, which the ShadowTencent
     * shadow needs in order to take effect.
     */
    @Test
    @Config(shadows = ShadowTencent.class, instrumentedPackages = "com.tencent.tauth")
    public void failedQqShareClosesTheShareScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSteps.newProcess();
        installQq(app);
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class,
                new Intent(app, ShareActivity.class)
                        .putExtra(ShareActivity.INTENT_SHARE_TYPE, ShareActivity.SHARE_TYPE_QQ)
                        .putExtra(ShareActivity.INTENT_SHARE_PREVIEW, Uri.fromFile(picture(app)).toString())
                        .putExtra(ShareActivity.INTENT_SHARE_VIDEO_ID, "1001")).setup();
        // The preview loads in the background, then QQ (not installed here for real) fails.
        for (int i = 0; i < 50 && !share.get().isFinishing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(share.get().isFinishing());
        // ShadowTencent.shared is null if shareToQQ was never called, which makes this line throw;
        // otherwise the summary must equal the exact expected text.
        assertEquals("超好看的视频壁纸，快来看看吧", ShadowTencent.shared.getString("summary"));
    }
}

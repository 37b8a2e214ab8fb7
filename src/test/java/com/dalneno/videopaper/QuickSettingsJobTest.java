/*
 * Drives the quick-settings dialog of the video tab on a started MainActivity under a paused
 * looper. openQuickSettings, used by both tests, switches to the video tab, taps the floating
 * settings button and returns the FastSettingDialog now showing. One test flips the two sound
 * switches and back, checking what the wallpaper store and the lock store read and what the
 * switches show after the dialog is reopened, and removes any key it created. The other has a VIP
 * set a red picture as the lock, then turns the lock switch off and on, running the started
 * services each time.
 */
package com.dalneno.videopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.CompoundButton;

import com.baidu.screenlock.lockcore.lockview.LockViewManager;
import com.dalneno.corelib.provider.SettingsProvider;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.my.LocalPicPreviewActivity;
import com.dalneno.videopaper.widget.FastSettingDialog;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import nordaria.app.SettingsStore;
import videopaperserver.UserSteps;

/**
 * The quick-settings dialog of the home screen's video tab: each switch changes what its feature reads,
 * and shows it again when the dialog is opened next.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class QuickSettingsJobTest {

    /**
     * Ends the UserSteps session and dismisses any lock view, so a later test does not begin with
     * a lock attached.
     */
    @After
    public void tearDown() {
        UserSteps.done();
        LockViewManager.getInstance().dismiss();
    }

    /**
     * The one-second idle lets the tab switch's delayed main-looper work run before the settings
     * button is looked up. getShownDialogs can still list dismissed dialogs, so isShowing picks
     * the one open now; if none is open, AssertionError fails the test.
     */
    public static Dialog openQuickSettings(MainActivity main) {
        main.findViewById(R.id.main_tab_video_layout).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        main.findViewById(R.id.iv_float_btn_open_setting).performClick();
        ShadowLooper.idleMainLooper();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof FastSettingDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        throw new AssertionError("no quick settings shown");
    }

    /**
     * Throws ClassCastException if the view is not a CompoundButton, and NullPointerException if
     * the dialog has no view with that id.
     */
    private static boolean checked(Dialog dialog, int id) {
        return ((CompoundButton) dialog.findViewById(id)).isChecked();
    }

    @Test
    public void soundSwitchesChangeWhatTheWallpaperAndTheLockRead() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = UserSteps.startMain();
        // The stores are kept in statics for the whole JVM: the test leaves them as it found them.
        SharedPreferences wallpaperStore = AppPreferences.getInstance().getPreferences();
        SharedPreferences lockStore = nordaria.config.SettingsStore.getInstance(app).getSharedPreferences();
        // Records whether each key existed before the test, so that the finally block removes only
        // keys this test created.
        boolean soundStored = wallpaperStore.contains("sound_enabled");
        boolean lockSoundStored = lockStore.contains("sound_on_lock_enabled");
        try {
            Dialog dialog = openQuickSettings(main);
            boolean sound = checked(dialog, R.id.switcher_setting_music);
            boolean lockSound = checked(dialog, R.id.switcher_setting_lock_volume);
            // Two SettingsStore classes are used: the imported nordaria.app one reports the
            // wallpaper sound, and the nordaria.config one reports the lock sound.
            assertEquals(sound, SettingsStore.get(app).isSoundOn());
            for (int i = 1; i <= 2; i++) {
                dialog.findViewById(R.id.switcher_setting_music).performClick();
                dialog.findViewById(R.id.switcher_setting_lock_volume).performClick();
                boolean flipped = i == 1; // the second round turns them back
                // Example: with the sound on at the start, round 1 expects false (true != true)
                // and round 2 expects true (true != false).
                assertEquals(sound != flipped, SettingsStore.get(app).isSoundOn());
                assertEquals(lockSound != flipped, nordaria.config.SettingsStore.getInstance(app).isSoundOnLockEnabled());

                // Closing and reopening checks the switches as the dialog shows them again; the
                // checks read the dialog object held from the first opening.
                dialog.dismiss();
                main.findViewById(R.id.iv_float_btn_open_setting).performClick();
                ShadowLooper.idleMainLooper();
                assertEquals(sound != flipped, checked(dialog, R.id.switcher_setting_music));
                assertEquals(lockSound != flipped, checked(dialog, R.id.switcher_setting_lock_volume));
            }
        } finally {
            // Keys that existed before were already put back by the second round of clicks, so
            // only keys absent before are removed here.
            if (!soundStored) {
                wallpaperStore.edit().remove("sound_enabled").commit();
            }
            if (!lockSoundStored) {
                lockStore.edit().remove("sound_on_lock_enabled").commit();
            }
        }
    }

    @Test
    public void lockSwitchTurnsTheChosenLockOffAndOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = UserSteps.startMain();
        // A signed-in VIP (the test's own call) sets a picture as the lock first.
        UserSteps.signInAsVip();
        // An 8 by 8 red PNG in the app's files directory; the preview activity is given its path
        // to load.
        File picture = new File(app.getFilesDir(), "lock.png");
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // setup() brings the preview to resumed; the idle then runs the work queued by the
        // set-lock click, and runStartedServices creates the services it started and sends them
        // their commands.
        Robolectric.buildActivity(LocalPicPreviewActivity.class, new Intent(app, LocalPicPreviewActivity.class)
                .putExtra(LocalPicPreviewActivity.EXTRA_PREVIEW_URL, picture.getPath())).setup().get()
                .findViewById(R.id.btn_set_lock).performClick();
        ShadowLooper.idleMainLooper();
        LockJobTest.runStartedServices(app);
        // Dismisses the lock shown at once, so that the final attached check can only pass once
        // the switch turns the lock back on.
        LockViewManager.getInstance().dismiss();

        Dialog dialog = openQuickSettings(main);
        // After the lock was set, the switch must open checked.
        assertTrue(checked(dialog, R.id.switcher_setting_lock));
        dialog.findViewById(R.id.switcher_setting_lock).performClick();
        // Services started by the toggle run before the setting is read; turning the lock off must
        // leave the dialog open.
        LockJobTest.runStartedServices(app);
        assertFalse(SettingsProvider.isLockEnabled(app));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.switcher_setting_lock).performClick();
        LockJobTest.runStartedServices(app);
        assertTrue(SettingsProvider.isLockEnabled(app));
        // Turning the lock back on and running its services must attach the lock view again.
        assertTrue(LockViewManager.getInstance().isViewAttached());
    }
}

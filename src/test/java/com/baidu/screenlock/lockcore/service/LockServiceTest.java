package com.baidu.screenlock.lockcore.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.baidu.screenlock.lockcore.lockview.LockViewManager;
import com.nd.hilauncherdev.kitset.util.LockFileUtil;

import nordaria.config.SettingsStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * The lock service shows the lock screen when the screen goes off, unless a call is ringing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockServiceTest {

    @Rule
    public TemporaryFolder themes = new TemporaryFolder();

    @After
    public void tearDown() {
        if (LockViewManager.getInstance().isViewAttached()) {
            LockViewManager.getInstance().dismiss();
        }
        // The settings outlive a test; theme copies are kept below the working folder here.
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.getInstance(app).removeSetting("themeSkinType");
        SettingsStore.getInstance(app).removeSetting("aptFilePath");
        LockFileUtil.delFolder(app.getPackageName());
    }

    private void screenOff() {
        Application app = RuntimeEnvironment.getApplication();
        // No running-task list is readable here, which the service counts as a chat app in
        // front; with the "chat_app_lock" setting off, that does not hold the lock back.
        SettingsStore.getInstance(app).putBoolean("chat_app_lock", false);
        Robolectric.buildService(LockService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void screenOffShowsLockScreen() {
        screenOff();
        assertTrue(LockViewManager.getInstance().isViewAttached());
    }

    @Test
    public void screenOffWhileRingingShowsNoLockScreen() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING);
        screenOff();
        assertFalse(LockViewManager.getInstance().isViewAttached());
    }

    /** Makes the copy that applying a live lock theme keeps of its folder, holding one file. */
    private String copyLiveTheme(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsStore.getInstance(app).putInt("themeSkinType", 4100);
        String theme = themes.newFolder(name).getPath();
        // copyThemeAndClean keys the copy by the theme path with a trailing slash.
        File copy = new File(LockManager.getLockFilePath(theme + "/", app));
        assertTrue(copy.mkdirs() && new File(copy, name + ".json").createNewFile());
        return theme;
    }

    @Test
    public void liveThemeWithoutCopyDoesNotResolveToAnotherThemesCopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        copyLiveTheme("first");
        String second = themes.newFolder("second").getPath() + "/";
        SettingsStore.getInstance(app).putString("aptFilePath", second);
        assertEquals(second, LockManager.resolveThemePath(app, second));
    }

    @Test
    public void liveThemeStoredWithoutTrailingSlashResolvesToItsCopy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String theme = copyLiveTheme("theme");
        SettingsStore.getInstance(app).putString("aptFilePath", theme);
        assertTrue(new File(LockManager.resolveThemePath(app, theme), "theme.json").exists());
    }
}

package com.dalneno.videopaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.baidu.screenlock.lockcore.lockview.CommonLockView;
import com.baidu.screenlock.lockcore.lockview.LockViewManager;
import com.baidu.screenlock.lockcore.receiver.BootReceiver;
import com.baidu.screenlock.lockcore.service.LockService;
import com.dalneno.videopaper.my.LocalPicPreviewActivity;

import nordaria.config.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

import videopaperserver.UserSteps;

/**
 * A signed-in VIP sets a picture of their own as the lock screen; after a reboot the lock comes
 * back and, when the screen goes off, shows that picture; an unlock starts the lock service again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LockJobTest {

    @After
    public void tearDown() {
        UserSteps.done();
        LockViewManager.getInstance().dismiss();
    }

    @Test
    public void pictureSetAsLockComesBackAfterBootAndIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserSteps.newProcess();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        UserSteps.signInAsVip();

        LocalPicPreviewActivity preview = UserSteps.previewMadePicture();
        preview.findViewById(R.id.btn_set_lock).performClick();
        ShadowLooper.idleMainLooper();
        runStartedServices(app);
        // The lock is shown at once with the picture.
        assertEquals(Color.RED, shownLockPixel());

        // Reboot: the lock screen's process starts anew (nothing of it runs) and gets the boot
        // broadcast.
        LockViewManager.getInstance().dismiss();
        com.baidu.screenlock.core.lock.lockcore.manager.LockManager.setLockerActive(false);
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("the lock did not come back", started);
        assertEquals(LockService.class.getName(), started.getComponent().getClassName());
        SettingsStore.getInstance(app).putBoolean("chat_app_lock", false);
        Robolectric.buildService(LockService.class, started).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();

        assertEquals(Color.RED, shownLockPixel());

        // Unlocked: the app's registered receiver starts the lock service again.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertTrue("the unlock did not start the lock service again",
                runStartedServices(app).containsKey(LockService.class.getName()));
    }

    /** The middle pixel of the lock screen's background, as the window shows it. */
    private static int shownLockPixel() {
        assertTrue("no lock screen shown", LockViewManager.getInstance().isViewAttached());
        CommonLockView lock = ReflectionHelpers.getField(LockViewManager.getInstance(), "lockView");
        ImageView background = (ImageView) lock.getChildAt(0);
        Bitmap shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /**
     * Runs the commands the app sent to its services, as the system would: one instance of each
     * service, created at its first command.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Service> runStartedServices(Application app) throws Exception {
        Map<String, Service> running = new HashMap<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!running.containsKey(name)) {
                running.put(name, Robolectric.buildService((Class<? extends Service>) Class.forName(name)).create().get());
            }
            running.get(name).onStartCommand(intent, 0, 1);
            ShadowLooper.idleMainLooper();
        }
        return running;
    }
}

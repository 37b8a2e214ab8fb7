/*
 * Checks the automatic update flow against a local content server that serves one update offer,
 * version 9.9. The first test starts the service once, reads the alarm it schedules and waits for
 * the notification, then inspects the intent that notification opens. The second test marks that
 * version ignored through the dialog, runs one check directly and expects no notification. setUp
 * publishes the application as the global context, writes the offer, starts the server and then
 * initialises app bootstrap. tearDown stops the server, so each test gets its own.
 */
package com.dalneno.videopaper.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.UpdatePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;

import videopaperserver.ContentServer;
import videopaperserver.TestServer;
import videopaperserver.UserSteps;

/**
 * The automatic update check: the service reschedules itself and tells of a newer version through
 * a notification that opens the update dialog; a version ignored in that dialog is not told again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoftUpdateServiceTest {

    /**
     * The Robolectric application of the running test, assigned anew in setUp before anything else
     * uses it.
     */
    private Application app;

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppGlobals.setAppContext(app);
        // The check asks the server (the stand-in, serving this offer), then answers on the main
        // thread.
        File data = new File(app.getFilesDir(), "server");
        // The one entry in the updates data. Its versionName and downloadUrl are what the
        // notification's intent and the dialog carry in the tests below.
        UserSteps.write(data, "updates", "[{'Enabled':1,'versionName':'9.9','versionCode':9999,'downloadUrl':'http://127.0.0.1:1/app.apk','logging':'fixes'}]");
        server = TestServer.start(data);
        nordaria.startup3.AppBootstrap.initContext(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 50 times, 100 ms apart (about 5 s), draining the main looper each round so that
     * work the check posts there can run. It returns null if no notification with that id ever
     * appears.
     */
    private Notification awaitNotification() throws InterruptedException {
        ShadowNotificationManager shadow = Shadows.shadowOf(
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification is looked up by id, and the id used is the download_prompt drawable's
        // resource id.
        for (int i = 0; i < 50 && shadow.getNotification(R.drawable.download_prompt) == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return shadow.getNotification(R.drawable.download_prompt);
    }

    @Test
    public void newerVersionIsNotifiedAndTheCheckIsRescheduled() throws Exception {
        // Taken before the service starts, so it is a lower bound for the trigger time. 18 h is
        // 64,800,000 ms, and the 60,000 ms tolerance absorbs the time startCommand takes.
        long before = System.currentTimeMillis();
        // startCommand(0, 1) passes flags 0 and start id 1.
        Robolectric.buildService(SoftUpdateService.class).create().startCommand(0, 1);

        ShadowAlarmManager.ScheduledAlarm alarm = Shadows.shadowOf(
                (AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertNotNull(alarm);
        // compared as doubles: as floats (what long arguments pick) times differ in steps of 131 s
        assertEquals(before + 18 * 60 * 60 * 1000L, alarm.getTriggerAtMs(), 60 * 1000.0);

        Notification notification = awaitNotification();
        assertNotNull(notification);
        // getSavedIntent unwraps the PendingIntent, which exposes the component the notification
        // opens and the extras it hands to the dialog.
        Intent opened = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SoftUpdateDialog.class.getName(), opened.getComponent().getClassName());
        assertEquals("9.9", opened.getStringExtra("new_version"));
        assertEquals("http://127.0.0.1:1/app.apk", opened.getStringExtra("soft_url"));
    }

    @Test
    public void versionIgnoredInTheDialogIsNotNotifiedAgain() throws Exception {
        Intent intent = new Intent(app, SoftUpdateDialog.class)
                .putExtra("soft_url", "http://127.0.0.1:1/app.apk").putExtra("new_version", "9.9");
        // setup() takes the activity through create, start and resume, so its views exist for the
        // clicks below.
        SoftUpdateDialog dialog = Robolectric.buildActivity(SoftUpdateDialog.class, intent).setup().get();
        ((CheckBox) dialog.findViewById(R.id.softupdate_ck_notips)).setChecked(true);
        // Cancelling with the no-tips box checked is what stores 9.9 as the ignored version in
        // UpdatePrefs.
        dialog.findViewById(R.id.softupdate_btn_cancel).performClick();
        assertTrue(dialog.isFinishing());
        assertEquals("9.9", UpdatePrefs.getIgnoredVersion());

        // Runs one check directly on a service instance instead of through startCommand.
        new UpdateCheckTask(Robolectric.setupService(SoftUpdateService.class)).run();
        // The test waits a fixed 2 s (20 × 100 ms), draining the main looper each round, because
        // an absent notification cannot be waited for as a condition.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertNull(Shadows.shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(R.drawable.download_prompt));
    }
}

package com.dalneno.corelib.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dalneno.corelib.webview.AdvertSDKBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdActionTest {

    /** An ad's web link opens the in-app ad browser, as a new task since the caller may be no activity. */
    @Test
    public void openInBrowserStartsAdBrowserWithUrl() {
        Application app = RuntimeEnvironment.getApplication();

        AdAction.openInBrowser(app, "http://ad.example/landing", null);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvertSDKBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://ad.example/landing", started.getStringExtra("url"));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}

package com.dalneno.videopaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The URI entry screen: a videopaper: link is handed to UriActionHandler, any other scheme is
 * ignored, and the screen closes either way.
 */
@RunWith(RobolectricTestRunner.class)
public class UriDispatchActivityTest {

    private static UriDispatchActivity open(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        return Robolectric.buildActivity(UriDispatchActivity.class, intent).setup().get();
    }

    @Test
    public void settingsActionOpensSettingsAndCloses() {
        UriDispatchActivity screen = open("videopaper://{\"act\":\"action.setting.activity\"}");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otherSchemeOpensNothingAndCloses() {
        UriDispatchActivity screen = open("http://{\"act\":\"action.setting.activity\"}");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}

/*
 * Builds WBEntryActivity with a Weibo response error code of 0 and checks, right after onCreate,
 * that a success toast appears and the screen is finishing.
 */
package com.dalneno.videopaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The Weibo share callback screen: a successful share response is toasted and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WBEntryActivityTest {

    @Test
    public void successfulShareIsToastedAndTheScreenCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WBEntryActivity.class);
        // An error code of 0 is the value treated as a successful share.
        intent.putExtra("_weibo_resp_errcode", 0);
        // Only create() runs, so both the toast and finish() must happen inside onCreate.
        WBEntryActivity screen = Robolectric.buildActivity(WBEntryActivity.class, intent).create().get();
        // Compares the exact text of the most recent toast.
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}

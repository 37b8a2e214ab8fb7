/*
 * Checks under Robolectric what UploadComposeInnerActivity does when onUploadSuccess is called on
 * a first and a later run. open builds the activity through create, start and resume, with a fresh
 * temporary .mp4 path as its data source. The second half relies on the state the first run leaves
 * behind, so both halves run in this order within one test method.
 */
package com.dalneno.videopaper.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.widget.UploadTipDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The in-app upload screen after a successful upload: the first time a tip dialog shows; later
 * uploads go straight to the user's own personal center.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadComposeInnerActivityTest {

    /**
     * Each call creates a new, empty temporary file, so the extra names a file that exists.
     */
    private static UploadComposeInnerActivity open() throws Exception {
        File video = File.createTempFile("upload", ".mp4");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UploadComposeInnerActivity.class);
        intent.putExtra(UploadComposeActivity.EXTRA_DATA_SOURCE, video.getAbsolutePath());
        return Robolectric.buildActivity(UploadComposeInnerActivity.class, intent).setup().get();
    }

    @Test
    public void firstUploadShowsTheTipThenLaterOnesOpenThePersonalCenter() throws Exception {
        UploadComposeInnerActivity first = open();
        first.onUploadSuccess();
        // Only the latest dialog is checked, so any earlier dialog does not matter; the activity
        // must stay open while the tip shows.
        assertTrue(ShadowDialog.getLatestDialog() instanceof UploadTipDialog);
        assertFalse(first.isFinishing());

        // Clearing the queue makes the next read return what the second upload starts, not
        // anything queued earlier.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        UploadComposeInnerActivity second = open();
        second.onUploadSuccess();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PersonalCenterMainActivity.class.getName(), started.getComponent().getClassName());
        // The extra's default is false, so this passes only if the started intent carries
        // "back_to_main" set to true.
        assertTrue(started.getBooleanExtra("back_to_main", false));
        assertTrue(second.isFinishing());
    }
}

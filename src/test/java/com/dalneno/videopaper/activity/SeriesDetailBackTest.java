/*
 * Builds the series screen from an intent with a series id and title, then calls
 * onDownloadToggled(true) to mark a download as running before onBackPressed. The test passes only
 * if the latest dialog recorded by Robolectric is showing and the activity is not finishing, so
 * back must neither close the screen nor leave its prompt hidden.
 */
package com.dalneno.videopaper.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Back on the series page while its download runs asks before leaving.
 */
@RunWith(RobolectricTestRunner.class)
public class SeriesDetailBackTest {

    @Test
    public void backDuringRunningDownloadAsksBeforeLeaving() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesDetailActivity.class);
        intent.putExtra("extra_series_id", "s1");
        intent.putExtra("extra_title", "Series");
        SeriesDetailActivity activity = Robolectric.buildActivity(SeriesDetailActivity.class, intent).setup().get();

        activity.onDownloadToggled(true);
        activity.onBackPressed();

        // getLatestDialog returns the most recent dialog shown; null would mean back opened none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}

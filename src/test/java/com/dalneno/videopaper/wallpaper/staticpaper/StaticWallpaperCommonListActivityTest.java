/*
 * Starts the static wallpaper list with a title extra and no server answering, then polls until
 * its load state view reports an error. The poll alternates real sleeps, which give the request
 * time to fail, with idling the paused main looper, which delivers the result to the views.
 */
package com.dalneno.videopaper.wallpaper.staticpaper;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The static wallpaper list with no server: the first page fails, so the grid stays empty and
 * the load state view shows the error with its retry.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StaticWallpaperCommonListActivityTest {

    @Test
    public void withNoServerTheListShowsTheErrorState() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StaticWallpaperCommonListActivity.class)
                .putExtra(StaticWallpaperCommonListActivity.EXTRA_TITLE, "Static");
        StaticWallpaperCommonListActivity activity =
                Robolectric.buildActivity(StaticWallpaperCommonListActivity.class, intent).setup().get();
        LoadStateView state = activity.findViewById(R.id.load_state_view);
        // At most 50 rounds of a 100 ms sleep plus 100 ms of looper time, which is about five
        // seconds of real time. The loop leaves early once the state is error, so a timeout shows
        // up as a failure of the assertion below.
        for (int i = 0; i < 50 && state.getState() != LoadStateView.STATE_ERROR; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(LoadStateView.STATE_ERROR, state.getState());
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // An adapter count of zero shows the failed first page added nothing to the grid.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}

/*
 * Calls OrderListActivity's empty-state handler directly and checks the intent it starts:
 * MainActivity with tab index 1 inside a bundle extra. It also checks that the list screen
 * finishes afterwards.
 */
package com.dalneno.videopaper.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalneno.videopaper.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The purchase list's empty-state button leads to tab 1 of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Test
    public void nothingButtonOpensTheMainScreenOnTabOne() {
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        // Discards anything queued during setup, so the next read returns only what the handler
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The handler is called directly rather than through a view click, so the button's layout
        // is not involved.
        screen.onNothingButtonClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The index is read from the bundle stored under "extra_action_event", not from a
        // top-level int extra.
        assertEquals(1, started.getBundleExtra("extra_action_event").getInt("index"));
        assertTrue(screen.isFinishing());
    }
}

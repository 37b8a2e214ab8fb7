package com.dalneno.videopaper.activity.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalneno.corelib.widget.LoadStateView;
import com.dalneno.videopaper.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The purchase list with no server: the first load ends in the error state, and the empty
 * state's button leads to tab 1 of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Test
    public void withNoServerTheListEndsInTheErrorState() throws Exception {
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        for (int i = 0; i < 200 && screen.loadStateView.getState() == LoadStateView.STATE_LOADING; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(LoadStateView.STATE_ERROR, screen.loadStateView.getState());
    }

    @Test
    public void nothingButtonOpensTheMainScreenOnTabOne() {
        OrderListActivity screen = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        screen.onNothingButtonClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getBundleExtra("extra_action_event").getInt("index"));
        assertTrue(screen.isFinishing());
    }
}

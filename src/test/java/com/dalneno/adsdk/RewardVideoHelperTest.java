/*
 * Tests the failure path of the reward-video helper under Robolectric. It sets the app's global
 * context and main-thread handler, asks for a reward video for an activity, and then polls for a
 * toast. It expects the load-failure text and no reward marked as showing.
 */
package com.dalneno.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.dalneno.felinkadsdk.R;

import nordaria.app.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A reward video asked for through the app's helper gets no ad here: the helper's failure branch
 * tells the user the ad did not load and nothing is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RewardVideoHelperTest {

    @Test
    public void noAdShowsLoadFailToast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both globals are set before the load so that code using the shared context or handler
        // finds them; the handler is bound to the main looper that the loop below idles.
        AppGlobals.setContext(app);
        AppGlobals.setHandler(new Handler(Looper.getMainLooper()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        RewardVideoHelper.loadRewardVideo(activity, "101494");

        // Polls for at most five seconds. Each round sleeps 20 ms and then runs pending
        // main-thread work, because the result comes later than the call, and the loop stops as
        // soon as any toast exists.
        long end = System.currentTimeMillis() + 5000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(app.getString(R.string.ad_load_fail), ShadowToast.getTextOfLatestToast());
        // rewardShowing is static, so this reads the state this load left behind.
        assertFalse(RewardVideoHelper.rewardShowing);
    }
}

package com.dalneno.videopaper.goldcoin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalneno.corelib.widget.LoadStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The gold coin welfare center with no coin server: the balance cannot be read, so the screen
 * ends in the error state that offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class GoldCoinWelfareCenterActivityTest {

    @Test
    public void balanceThatCannotBeReadShowsTheErrorState() throws Exception {
        GoldCoinWelfareCenterActivity screen =
                Robolectric.buildActivity(GoldCoinWelfareCenterActivity.class).setup().get();
        for (int i = 0; i < 300 && screen.loadStateView.getState() == LoadStateView.STATE_LOADING; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(LoadStateView.STATE_ERROR, screen.loadStateView.getState());
    }
}

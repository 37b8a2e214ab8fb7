/*
 * Drops clicks that come within intervalMillis of the last accepted click, which is 1000 ms by
 * default.
 */
package nordaria.listener;

import android.view.View;

import java.util.Calendar;

public class ThrottledClickListener extends FilteredClickListener {
    private long intervalMillis = 1000;
    private long lastClickMillis = 0L;

    public ThrottledClickListener() {

    }

    public ThrottledClickListener(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public boolean accept(View v) {
        long curMillis = Calendar.getInstance().getTimeInMillis();
        boolean accept = false;

        // The test is strict: with a 1000 ms interval a click exactly 1000 ms after the last
        // accepted one is dropped and one at 1001 ms passes. lastClickMillis starts at 0, so the
        // first click passes, and rejected clicks do not move the window.
        if (curMillis - lastClickMillis > intervalMillis) {
            lastClickMillis = curMillis;
            accept = true;
        }

        return accept;
    }

    @Override
    public int getType() {
        return 0;
    }


}

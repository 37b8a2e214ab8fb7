package com.dalneno.corelib.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Turns two clicks within 300 ms into a double click; a click with no second one within that time
 * is reported as a single click once the time is up.
 */
public class DoubleClickHelper {

    public static final long DOUBLE_CLICK_MS = 300;

    public interface Callback {
        void onDoubleClick(View v);

        void onSingleClick(View v);
    }

    public static View.OnClickListener wrap(final Callback callback) {
        return new View.OnClickListener() {
            private long lastClick;
            private Runnable pendingSingle;

            @Override
            public void onClick(final View v) {
                long now = SystemClock.uptimeMillis();
                if (now - lastClick <= DOUBLE_CLICK_MS) {
                    lastClick = 0;
                    v.removeCallbacks(pendingSingle);
                    callback.onDoubleClick(v);
                } else {
                    lastClick = now;
                    pendingSingle = new Runnable() {
                        @Override
                        public void run() {
                            callback.onSingleClick(v);
                        }
                    };
                    v.postDelayed(pendingSingle, DOUBLE_CLICK_MS);
                }
            }
        };
    }
}

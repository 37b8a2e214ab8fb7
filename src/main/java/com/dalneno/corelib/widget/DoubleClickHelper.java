package com.dalneno.corelib.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Turns two clicks within 300 ms into a double click.
 */
public class DoubleClickHelper {

    public static final long DOUBLE_CLICK_MS = 300;

    public interface Callback {
        void onDoubleClick(View v);
    }

    public static View.OnClickListener wrap(final Callback callback) {
        return new View.OnClickListener() {
            private long lastClick;

            @Override
            public void onClick(View v) {
                long now = SystemClock.uptimeMillis();
                if (now - lastClick <= DOUBLE_CLICK_MS) {
                    lastClick = 0;
                    callback.onDoubleClick(v);
                } else {
                    lastClick = now;
                }
            }
        };
    }
}

/*
 * Shows a tip as a full-width, non-focusable PopupWindow with white text on a dark, mostly opaque
 * background, placed at the anchor's top edge within its window. It then posts a dismissal on the
 * anchor that runs after DURATION_MS. It returns the window so that callers can close it sooner,
 * or null when it cannot be shown.
 */
package com.dalneno.corelib.widget.popwindow;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short tip that pops up over the top of a view (e.g. "followed") and goes away by itself after
 * two seconds.
 */
public class PopupTip {

    public static final long DURATION_MS = 2000;

    public static PopupWindow show(View anchor, CharSequence text) {
        // Without a window token the anchor is not attached, so there is no window to show the tip
        // over. Returns null instead.
        if (anchor == null || anchor.getWindowToken() == null) {
            return null;
        }
        TextView tv = new TextView(anchor.getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setGravity(Gravity.CENTER);
        // Converts 10 dp to pixels. At density 2.0 this gives 20 px on every side.
        int pad = (int) (10 * anchor.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setBackgroundColor(0xCC000000);
        final PopupWindow window = new PopupWindow(tv, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        // Uses TOP gravity with the anchor's y position in its window as the offset. An anchor
        // whose top is 300 px down puts the tip's top edge 300 px down.
        window.showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, topOf(anchor));
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The tip may already be closed by an outside touch or by the caller, so it is
                // dismissed only if still showing.
                if (window.isShowing()) {
                    window.dismiss();
                }
            }
        }, DURATION_MS);
        return window;
    }

    private static int topOf(View anchor) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Only the vertical coordinate is used. Horizontal placement comes from CENTER_HORIZONTAL
        // and the full width.
        return location[1];
    }
}

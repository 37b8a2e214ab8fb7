package com.dalneno.teenagers;

/**
 * Callbacks of the teenager mode.
 */
public class TeenagersCallbacks {

    /** Called once the teenager-mode check (and its reminder, if shown) is finished. */
    public interface OnCheckedListener {
        void onChecked();
    }
}

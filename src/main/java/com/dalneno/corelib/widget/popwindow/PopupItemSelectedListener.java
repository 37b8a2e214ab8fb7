package com.dalneno.corelib.widget.popwindow;

/**
 * Told which item of a popup menu was chosen, by its label.
 */
public interface PopupItemSelectedListener {
    void onPopupItemSelected(String item);
}

/*
 * Receives long presses; the last argument carries the pressed view's id.
 */
package com.dalneno.videopaper.maker.rv;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemLongClickListener {
    boolean onItemLongClick(ViewGroup parent, View view, int position, long itemId);
}

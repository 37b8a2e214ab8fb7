/*
 * Receives item or child clicks with the adapter position and the clicked view's id.
 */
package com.dalneno.videopaper.maker.rv;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickListener {
    void onItemClick(ViewGroup parent, View view, int position, int viewId);
}

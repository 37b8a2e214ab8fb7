package com.dalneno.corelib.rv;

import android.view.View;
import android.view.ViewGroup;

/**
 * Long click on a list item; returns true when it consumed the click.
 */
public interface OnItemLongClickListener {

    boolean onItemLongClick(ViewGroup parent, View itemView, int position, long id);
}

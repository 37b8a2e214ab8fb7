/*
 * Forwards hover events to the adapter's current itemHoverListener, reporting them as unhandled
 * when none is set.
 */
package com.dalneno.videopaper.adapter.recyclerview;

import android.view.MotionEvent;
import android.view.View;

class ItemHoverListener implements View.OnHoverListener {
    final BaseRecyclerAdapter adapter;
    ItemHoverListener(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onHover(View view, MotionEvent event) {
        return adapter.itemHoverListener != null ? adapter.itemHoverListener.onHover(view, event) : false;
    }
}

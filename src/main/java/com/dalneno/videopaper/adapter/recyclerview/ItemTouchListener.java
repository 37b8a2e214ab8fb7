/*
 * Forwards touch events to the adapter's current itemTouchListener, returning false so the event
 * is not consumed when none is set.
 */
package com.dalneno.videopaper.adapter.recyclerview;

import android.view.MotionEvent;
import android.view.View;

class ItemTouchListener implements View.OnTouchListener {
    final BaseRecyclerAdapter adapter;
    ItemTouchListener(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return adapter.itemTouchListener != null ? adapter.itemTouchListener.onTouch(view, event) : false;
    }
}

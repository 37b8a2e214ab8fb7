/*
 * Forwards hover events from item views to the adapter's hoverListener at event time. It returns
 * false when none is set, so the event stays unconsumed.
 */
package com.dalneno.videopaper.maker.rv;

import android.view.MotionEvent;
import android.view.View;

class HoverForwarder implements View.OnHoverListener {
    final BaseRecyclerAdapter adapter;


    HoverForwarder(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public boolean onHover(View view, MotionEvent motionEvent) {
        if (adapter.hoverListener != null) {
            return adapter.hoverListener.onHover(view, motionEvent);
        }
        return false;
    }
}

/*
 * Forwards touch events from item views to the adapter's touchListener at event time. It returns
 * false when none is set, so the event stays unconsumed.
 */
package com.dalneno.videopaper.maker.rv;

import android.view.MotionEvent;
import android.view.View;

class TouchForwarder implements View.OnTouchListener {
    final BaseRecyclerAdapter adapter;


    TouchForwarder(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (adapter.touchListener != null) {
            return adapter.touchListener.onTouch(view, motionEvent);
        }
        return false;
    }
}

package com.dalneno.videopaper.adapter.rv;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands row touches to the adapter's touch listener, read when the event arrives.
 */
class ItemTouchDispatcher implements View.OnTouchListener {
	final BaseRecyclerAdapter adapter;

	ItemTouchDispatcher(BaseRecyclerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return adapter.touchListener != null && adapter.touchListener.onTouch(v, event);
	}
}

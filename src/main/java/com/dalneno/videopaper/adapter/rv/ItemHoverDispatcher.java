package com.dalneno.videopaper.adapter.rv;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands row hover events to the adapter's hover listener, read when the event arrives.
 */
class ItemHoverDispatcher implements View.OnHoverListener {
	final BaseRecyclerAdapter adapter;

	ItemHoverDispatcher(BaseRecyclerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onHover(View v, MotionEvent event) {
		return adapter.hoverListener != null && adapter.hoverListener.onHover(v, event);
	}
}

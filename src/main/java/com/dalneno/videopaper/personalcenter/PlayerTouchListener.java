/*
 * Forwards each touch on a list row to that row's video surface view.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener implements View.OnTouchListener {
	
	final PersonalCenterVideoListListViewAdapter adapter;
	final PersonalCenterVideoListListViewAdapter.ListItemHolder holder;
	
	PlayerTouchListener(PersonalCenterVideoListListViewAdapter adapter,
			PersonalCenterVideoListListViewAdapter.ListItemHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		holder.surfaceView.onTouchEvent(event);
		// Returning false leaves the event unconsumed, so the touched view's own handling
		// continues after the forward.
		return false;
	}
}

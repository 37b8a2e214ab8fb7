/*
 * Counts touch-downs on a list row and schedules a DoubleTapCheckRunnable for every touch event; a
 * check acts once two downs have landed before it runs.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.MotionEvent;
import android.view.View;

import com.dalneno.videopaper.event.model.Wallpaper;

class DoubleTapTouchListener implements View.OnTouchListener {
	
	final PersonalCenterVideoListListViewAdapter adapter;
	final Wallpaper item;
	final PersonalCenterVideoListListViewAdapter.ListItemHolder holder;
	
	int clickCount;
	
	DoubleTapTouchListener(PersonalCenterVideoListListViewAdapter adapter, Wallpaper item,
			PersonalCenterVideoListListViewAdapter.ListItemHolder holder) {
		this.adapter = adapter;
		this.item = item;
		this.holder = holder;
		clickCount = 0;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			clickCount++;
		}
		// A check is posted for every event, not only downs. Example: down at 0 ms makes count 1,
		// down at 300 ms makes count 2; the check posted at 0 ms fires at 500 ms, sees 2, acts and
		// resets, so later checks see 0.
		adapter.handler.postDelayed(new DoubleTapCheckRunnable(this), 500);
		// Returning false leaves the event unconsumed for the view's other handlers.
		return false;
	}
}

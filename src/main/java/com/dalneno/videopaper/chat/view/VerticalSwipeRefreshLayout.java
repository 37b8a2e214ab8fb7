/*
 * A pull-to-refresh container that gives up a gesture once the finger drifts sideways too far, so
 * horizontal swipes reach the child views.
 */
package com.dalneno.videopaper.chat.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout {
	private float downX;
	private int touchSlop;

	public VerticalSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// With a touch slop of 8 pixels, a move more than 68 pixels sideways from the down
			// point is left to the children.
			if (Math.abs(ev.getX() - downX) > touchSlop + 60) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}

/*
 * Lets the pull-to-refresh give up a gesture once it turns sideways. On each touch-down it records
 * the start point. On a move it compares the horizontal and vertical distance from that point.
 * When the horizontal distance passes the touch slop and exceeds the vertical one, the layout
 * stops intercepting until the next touch-down.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * A pull-to-refresh that leaves mostly sideways drags to its content (e.g. a horizontal banner).
 */
public class CustomSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontal;

    public CustomSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public CustomSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The touch slop is the platform's scaled minimum distance before a move counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                horizontal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged sideways, every later move of it is left to the child.
                if (horizontal) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - startX);
                float dy = Math.abs(ev.getY() - startY);
                // For example, dx 30 and dy 10 with a slop of 24 counts as sideways.
                if (dx > touchSlop && dx > dy) {
                    horizontal = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

/*
 * Lets a rightward horizontal drag move the first child. onInterceptTouchEvent records the down
 * point and takes over the gesture once it is clearly a right swipe. onTouchEvent then shifts the
 * child by the finger's distance; on release it either pushes the child fully off to the right and
 * calls the finish callback, or animates it back. The two touch methods share downX and dragging.
 * With pulling disabled or no child, touches get the normal handling.
 */
package com.dalneno.corelib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A page that the user can drag to the right to leave: the content follows the finger, and when
 * it is let go past a third of the width the finish callback is told (the screen closes); else it
 * slides back.
 */
public class SwipeBackLayout extends FrameLayout {

    public interface FinishCallback {
        void onFinish();
    }

    /** The screen's callback; by default leaving does nothing more than the slide. */
    public interface OnFinishCallback extends FinishCallback {
        @Override
        default void onFinish() {
        }
    }

    private FinishCallback finishCallback;
    /**
     * Both setters write this one flag, so setDisablePullback(true) equals
     * setEnablePullToBack(false).
     */
    private boolean enabled = true;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFinishCallback(FinishCallback callback) {
        this.finishCallback = callback;
    }

    public void setEnablePullToBack(boolean enable) {
        this.enabled = enable;
    }

    public void setDisablePullback(boolean disable) {
        this.enabled = !disable;
    }

    private View content() {
        // Only the first child moves; any other children stay where they are.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled || content() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // Cleared on each new down, so a gesture never inherits the previous drag.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = Math.abs(ev.getY() - downY);
                // The drag must be rightward, longer than the slop and more than twice the
                // vertical drift. E.g. with a 24 px slop, dx 30 and dy 10 qualify (30 > 24, 30 >
                // 20); dx 30 with dy 20 does not.
                if (dx > touchSlop && dx > dy * 2) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the children; later events go to
        // onTouchEvent, which measures from the downX recorded here.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (!enabled || content == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child takes the down itself, so the drag is measured from here.
                downX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Follows the finger's distance from the down point, never below 0, so the content
                // can't move left of its place.
                content.setTranslationX(Math.max(0, ev.getX() - downX));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The limit is a third of the width, e.g. 360 px in a 1080 px layout. A cancel
                // always slides back, however far the content went.
                if (content.getTranslationX() > getWidth() / 3f && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    // Moved fully off to the right at once, with no animation, before the callback
                    // runs.
                    content.setTranslationX(getWidth());
                    if (finishCallback != null) {
                        finishCallback.onFinish();
                    }
                } else {
                    // Slides back to its place over 200 ms.
                    content.animate().translationX(0).setDuration(200).start();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}

/*
 * Follows one touch sequence from down to up or cancel, keeping the down point, the last reported
 * point and a VelocityTracker. TOUCH_DOWN and TOUCH_UP, each drag step and a click are reported
 * through report() to both the gesture and the move listener. A fling is reported only to the
 * fling listener, and only on up, when the touch was not a click. The tracker is created on the
 * first event and recycled at up or cancel, so a new sequence starts with fresh velocity data.
 */
package com.dalneno.videopaper.maker.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Turns touches into the maker's gesture codes: moves by direction while the finger drags,
 * a fling when it leaves fast, and a click for a short tap.
 */
public class GestureDetectorHelper {
    /**
     * The codes that reach the gesture and move listeners; a fling reuses the four move codes as
     * its direction.
     */
    public static final int MOVE_DOWN = 1;
    public static final int MOVE_UP = 2;
    public static final int MOVE_RIGHT = 3;
    public static final int MOVE_LEFT = 4;
    public static final int TOUCH_DOWN = 9;
    public static final int TOUCH_UP = 10;
    public static final int CLICK = 16;

    /** A drag step: the gesture code and the distance moved, always positive. */
    public interface OnGestureListener {
        void onGesture(int gestureType, float diff);
    }

    public interface OnMoveListener {
        void onMove(int action, float offset);
    }

    /** A fling: the direction code and the distance covered from touch down. */
    public interface FlingListener {
        void onFling(int flingDirect, float distance);
    }

    private final int touchSlop;
    private final int minFlingVelocity;
    private final int tapTimeout;
    private OnGestureListener gestureListener;
    private OnMoveListener moveListener;
    private FlingListener flingListener;
    private VelocityTracker velocityTracker;
    /**
     * down* is where the touch began and drives the slop test and the fling totals; last* is the
     * point of the last reported step.
     */
    private float downX, downY, lastX, lastY;
    private long downTime;
    /**
     * Turns true once the finger has left the slop square around the down point; from then on
     * every move is reported.
     */
    private boolean dragging;

    public GestureDetectorHelper(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        // Four times the platform minimum, so only a fast release counts as a fling.
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 4;
        // A touch shorter than the long-press timeout, without dragging, counts as a click.
        tapTimeout = ViewConfiguration.getLongPressTimeout();
    }

    public void setOnGestureListener(OnGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        moveListener = listener;
    }

    public void setListener(FlingListener listener) {
        flingListener = listener;
    }

    /**
     * Both listeners get the same code and distance; either may be absent.
     */
    private void report(int code, float diff) {
        if (gestureListener != null) {
            gestureListener.onGesture(code, diff);
        }
        if (moveListener != null) {
            moveListener.onMove(code, diff);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Created lazily because recycle() drops the tracker after every up or cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                downTime = event.getEventTime();
                dragging = false;
                report(TOUCH_DOWN, 0);
                break;
            case MotionEvent.ACTION_MOVE: {
                // Example with slop 16: a move 10 px right of the down point reports nothing. At
                // 20 px, dragging starts, and because last* still equals down*, the first step
                // reports MOVE_RIGHT with 20.
                if (!dragging && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    dragging = true;
                }
                if (dragging) {
                    float dx = x - lastX;
                    float dy = y - lastY;
                    // Each step is reported along its dominant axis only, and a tie goes to
                    // vertical. A step with no movement at all reports nothing.
                    if (Math.abs(dy) >= Math.abs(dx)) {
                        if (dy != 0) {
                            report(dy > 0 ? MOVE_DOWN : MOVE_UP, Math.abs(dy));
                        }
                    } else {
                        report(dx > 0 ? MOVE_RIGHT : MOVE_LEFT, Math.abs(dx));
                    }
                    lastX = x;
                    lastY = y;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                report(TOUCH_UP, 0);
                // A unit of 1000 gives velocities in pixels per second, on the same scale as
                // minFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000);
                float vx = velocityTracker.getXVelocity();
                float vy = velocityTracker.getYVelocity();
                float dx = x - downX;
                float dy = y - downY;
                // A click excludes a fling on the same release.
                if (!dragging && event.getEventTime() - downTime < tapTimeout) {
                    report(CLICK, 0);
                } else if (flingListener != null) {
                    // The direction is taken from the total displacement since down, not from the
                    // last step. The speed on that same axis must exceed the threshold, and an
                    // exact diagonal gives no fling.
                    if (Math.abs(dx) > Math.abs(dy) && Math.abs(vx) > minFlingVelocity) {
                        flingListener.onFling(dx > 0 ? MOVE_RIGHT : MOVE_LEFT, Math.abs(dx));
                    } else if (Math.abs(dy) > Math.abs(dx) && Math.abs(vy) > minFlingVelocity) {
                        flingListener.onFling(dy > 0 ? MOVE_DOWN : MOVE_UP, Math.abs(dy));
                    }
                }
                recycle();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                report(TOUCH_UP, 0);
                recycle();
                break;
            default:
                break;
        }
        // Always consumes the event, so the view keeps receiving the rest of the sequence.
        return true;
    }

    private void recycle() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        dragging = false;
    }
}

/*
 * Process-wide singleton that detects a leftward horizontal swipe from the down and up events
 * passed to onTouchEvent. isSwipeDetected reports the result only while the stored scale is 1.
 * Scale starts at 0, so setScale(1, ...) must be called first.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import nordaria.app.AppGlobals;

public class SwipeGestureDetector {

    public static final float RIGHTTEST = 1.0f;
    private static SwipeGestureDetector instance;
    private Context context;
    private float downX;
    private float downY;
    private float scale = 0.0f;

    private SwipeGestureDetector(Context context) {
        this.context = context;
    }

    public static synchronized SwipeGestureDetector getInstance(Context context) {
        if (instance == null) {
            // The argument is ignored: the application context is always used, so the singleton
            // keeps no activity reference.
            instance = new SwipeGestureDetector(AppGlobals.getAppContext());
        }
        return instance;
    }

    private boolean swipeDetected = false;

    public void reset() {
        swipeDetected = false;
    }

    public boolean isSwipeDetected() {
        if (Math.abs(this.scale - 1.0f) > 0.00001) {
            return false;
        }
        return swipeDetected;
    }

    public void setScale(float scale, float y1, float x2, float y2, int w, int h) {
        this.scale = scale;
    }

    public void onTouchEvent(MotionEvent ev) {
        // Cleared on every event, so the flag means something only right after the ACTION_UP that
        // set it.
        swipeDetected = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                float deltax = ev.getX() - downX;
                float deltay = ev.getY() - downY;
                int offset = ViewConfiguration.get(context).getScaledTouchSlop();
                float absX = Math.abs(deltax);
                // Counts only movement that is more horizontal than vertical, beyond the touch
                // slop, and toward the left. For example, dx -50 and dy 10 with a slop of 24
                // counts as a swipe.
                if (absX > Math.abs(deltay) && absX > offset && ev.getX() < downX) {
                    swipeDetected = true;
                }
                break;
        }
    }

}

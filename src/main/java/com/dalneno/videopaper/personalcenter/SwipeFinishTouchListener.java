/*
 * Finishes the profile activity when a touch gesture ends more than 10 dp to the right of where it
 * went down.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.MotionEvent;
import android.view.View;

import com.dalneno.corelib.util.ScreenUtils;

/**
 * 滑动页面，用于关闭界面
 */
class SwipeFinishTouchListener implements View.OnTouchListener {
    final PersonalCenterMainActivity activity;

    SwipeFinishTouchListener(PersonalCenterMainActivity instance) {
        activity = instance;
    }

    private float downX;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The down position is kept between events, and only the horizontal axis is
                // tracked.
                downX = event.getX();
                break;
            case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture is judged like a lifted finger, so an interrupted rightward
            // swipe can still close the screen.
            case MotionEvent.ACTION_UP:
                if ((event.getX() - downX) > ScreenUtils.dp2px(activity, 10f)) {
                    activity.finish();
                }
                break;
        }
        // Consuming every event, including the down event, keeps the later up and cancel events
        // coming to this listener.
        return true;
    }
}

/*
 * A ViewPager that is always at least as tall as the distance from its top to the screen bottom,
 * and that keeps touch gestures from its parent while they move mostly sideways.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalneno.corelib.util.ScreenUtils;

public class PersonalCenterCustomViewPager extends ViewPager {

    public PersonalCenterCustomViewPager(Context context) {
        super(context);
    }

    public PersonalCenterCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each child is measured with unbounded height and the tallest wins. That height is raised to
     * at least the distance from the pager's top to the screen bottom and then forced EXACTLY.
     * Children of 800 and 1200 px, with the pager at y 400 on a 1920 screen, give 1520. An
     * exception while measuring is printed, and the tallest height found so far is kept.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = 0;
        View view = null;
        try {
            for (int i = 0; i < getChildCount(); i++) {
                view = getChildAt(i);
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                int h = view.getMeasuredHeight();
                if (h > max) {
                    max = h;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        int[] location = new int[2];
        getLocationInWindow(location);
        int y = location[1];
        int h = ScreenUtils.getScreenHeight(getContext()) - y;
        if (max < h) {
            max = h;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The last raw touch point, updated on ACTION_DOWN and ACTION_MOVE.
     */
    int lastX = -1;
    int lastY = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int moveX = (int) ev.getRawX();
        int moveY = (int) ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claims the gesture on touch down so the parent cannot intercept before the first
                // move is judged.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = moveX;
                lastY = moveY;
                break;
            case MotionEvent.ACTION_MOVE:
                //分别获取X轴和Y轴方向上移动的距离
                int moveLengthX = Math.abs(moveX - lastX) + 0;
                int moveLengthY = Math.abs(moveY - lastY) + 0;
                // Compares only the step since the previous event, not the distance from touch
                // down. A tie counts as horizontal and keeps the claim, while a more vertical step
                // lets the parent intercept again.
                if (moveLengthX >= moveLengthY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                lastX = moveX;
                lastY = moveY;
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}

package com.dalneno.videopaper.activity.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import nordaria.gesture.GestureHandler;

/**
 * The paging list of the video detail screen. Every touch also goes to the screen's gesture
 * handler (taps, double taps, swipes to go back); scrolling can be switched off while a page
 * handles its own drags.
 */
public class VideoDetailRecyclerView extends RecyclerView {
    private GestureHandler gestureHandler;
    private boolean recommend;
    private boolean scrollEnabled = true;

    public VideoDetailRecyclerView(Context context) {
        super(context);
    }

    public VideoDetailRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoDetailRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param recommend the list is the endless recommended feed
     */
    public void setDataParam(boolean recommend, GestureHandler gestureHandler) {
        this.recommend = recommend;
        this.gestureHandler = gestureHandler;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureHandler != null) {
            gestureHandler.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return scrollEnabled && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return scrollEnabled && super.onTouchEvent(e);
    }
}

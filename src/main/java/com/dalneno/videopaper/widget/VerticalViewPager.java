/*
 * Stacks its children vertically, each measured to the pager's full size, and places them so that
 * the child at currentPage fills the view. Changing the page only shifts the layout; there is no
 * animation. A GestureDetector is fed touches both from onInterceptTouchEvent and from
 * onTouchEvent. Vertical flings step the page through setCurrentPage, which reports onPageChanged.
 * Horizontal flings and double taps go straight to the listener.
 */
package com.dalneno.videopaper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages stacked vertically, one full-size page showing at a time. A vertical fling turns the page,
 * a sideways fling reports a swipe and a double tap is reported; all go to listener.
 */
public class VerticalViewPager extends ViewGroup {

    public VideoActionListener listener;
    private int currentPage = 0;
    private final GestureDetector detector;

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets onTouchEvent consume the gesture, so its later
                // events reach the detector and flings and double taps can be recognised.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (listener != null) listener.onDoubleClick();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (e1 == null || e2 == null) return false;
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                // The larger displacement decides the direction. Dragging up (dy negative) asks
                // for the next page and dragging down for the previous one; for example, dx 40 and
                // dy -200 asks for currentPage + 1, which setCurrentPage then bounds.
                if (Math.abs(dy) > Math.abs(dx)) {
                    setCurrentPage(dy < 0 ? currentPage + 1 : currentPage - 1);
                } else if (listener != null) {
                    if (dx < 0) listener.onSwipeLeft();
                    else listener.onSwipeRight();
                }
                return true;
            }
        });
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Out-of-range indexes are ignored. */
    public void setCurrentPage(int page) {
        if (page < 0 || page >= getChildCount()) return;
        currentPage = page;
        requestLayout();
        // onPageChanged fires for every accepted index, even one equal to the current page.
        if (listener != null) listener.onPageChanged(page);
    }

    public void showNextPage() {
        setCurrentPage(currentPage + 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        // Returning false leaves the events with the children while the detector still watches
        // them, so a fling that starts over a child can still turn the page.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children above the current page get negative tops and those after it start below the
            // bottom edge. For example, with height 1920 and currentPage 2, child 0 sits at -3840,
            // child 2 at 0 and child 3 at 1920.
            int top = (i - currentPage) * h;
            child.layout(0, top, r - l, top + h);
        }
    }
}

/*
 * Tracks the page index and the scroll direction from this layout manager's own scroll calls. It
 * raises PageScrollListener events from three places: the first child attached, each child
 * detached, and each return of the scroll state to idle. The PagerSnapHelper does the snapping,
 * and its findSnapView names the page the list rests on. lastPosition carries the current page
 * between these events.
 */
package com.dalneno.videopaper.activity.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays a RecyclerView out one full page at a time, like a vertical pager: a fling or drag snaps to
 * the next or previous page, and the PageScrollListener hears of page changes.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private PageScrollListener listener;
    private RecyclerView recyclerView;
    /**
     * Stays -1 until a page is known, so the first idle state on page 0 counts as a change.
     */
    private int lastPosition = -1;
    /** The direction of the last scroll: positive towards later pages. */
    private int lastDelta;
    private boolean firstLaidOut = false;
    private RecyclerView.OnChildAttachStateChangeListener childListener;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setPageScrollListener(PageScrollListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        // A RecyclerView takes one fling listener and attaching a second one throws, so the helper
        // is attached only when none is set.
        if (view.getOnFlingListener() == null) {
            snapHelper.attachToRecyclerView(view);
        }
        childListener = new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
                // The first child attached while the list is empty is the first page. The flag
                // keeps this to one call, and it is only set once a listener exists.
                if (!firstLaidOut && getChildCount() == 1 && listener != null) {
                    firstLaidOut = true;
                    lastPosition = getPosition(child);
                    listener.onPageReleased();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
                // Skips reports once the list has been given another layout manager.
                if (listener != null && recyclerView != null && recyclerView.getLayoutManager() == ViewPagerLayoutManager.this) {
                    // A delta of zero counts as moving forward.
                    listener.onPageChanging(lastDelta >= 0, getPosition(child));
                }
            }
        };
        view.addOnChildAttachStateChangeListener(childListener);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        if (childListener != null) {
            view.removeOnChildAttachStateChangeListener(childListener);
            childListener = null;
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || listener == null) {
            return;
        }
        View snap = snapHelper.findSnapView(this);
        if (snap == null) {
            return;
        }
        int position = getPosition(snap);
        // Example: resting on page 3 after page 2 gives onPageSelected(3, true) and then
        // onPageScrollEnd(3, true). Settling on page 3 again gives only onPageScrollEnd(3, false).
        boolean next = position > lastPosition;
        if (position != lastPosition) {
            listener.onPageSelected(position, next);
            lastPosition = position;
        }
        listener.onPageScrollEnd(position, next);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Kept so that detach reports can tell the direction of the latest move.
        lastDelta = dy;
        return super.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        lastDelta = dx;
        return super.scrollHorizontallyBy(dx, recycler, state);
    }
}

/*
 * Pauses auto-scroll while a finger is on the banner and resumes it when the gesture ends or is
 * cancelled, recording this in the pager's userTouching flag.
 */
package com.dalneno.videopaper.search.banner;

import android.view.MotionEvent;
import android.view.View;

class PageTouchListener implements View.OnTouchListener {

    final BannerViewPager pager;

    PageTouchListener(BannerViewPager pager) {
        this.pager = pager;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                pager.userTouching = true;
                pager.stopAutoScroll();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pager.userTouching = false;
                pager.startAutoScroll();
                break;
        }
        // Returning false leaves the event unconsumed, so swiping and page clicks still work.
        return false;
    }
}

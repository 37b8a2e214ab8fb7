/*
 * Performs one auto-scroll step. With more than one child page it schedules itself again after the
 * pager's interval, then advances currentPosition and animates to it.
 */
package com.dalneno.videopaper.search.banner;

class AutoScrollRunnable implements Runnable {

    final BannerViewPager pager;

    AutoScrollRunnable(BannerViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        if (pager.viewPager.getChildCount() > 1) {
            pager.handler.postDelayed(this, pager.interval);
            pager.currentPosition++;
            pager.viewPager.setCurrentItem(pager.currentPosition, true);
        }
    }
}

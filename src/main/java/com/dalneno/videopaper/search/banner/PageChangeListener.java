/*
 * Forwards page selection to BannerViewPager. Once a swipe or animated move settles, it snaps the
 * ViewPager to the pager's currentPosition without animation, so the two stay in step; scroll
 * progress is ignored.
 */
package com.dalneno.videopaper.search.banner;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final BannerViewPager pager;

    PageChangeListener(BannerViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixel) {
    }

    @Override
    public void onPageSelected(int position) {
        pager.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            pager.viewPager.setCurrentItem(pager.currentPosition, false);
        }
    }
}

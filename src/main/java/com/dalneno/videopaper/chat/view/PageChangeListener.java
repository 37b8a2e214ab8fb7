package com.dalneno.videopaper.chat.view;

import android.support.v4.view.ViewPager;

/**
 * Keeps the emoji panel's dots and current page in step with the pager. The blank first and last
 * pages bounce back to the nearest real page.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    private final FaceRelativeLayout layout;

    PageChangeListener(FaceRelativeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageSelected(int position) {
        int last = layout.dotViews.size() - 1;
        if (position == 0) {
            layout.viewPager.setCurrentItem(1);
            return;
        }
        if (position == last) {
            layout.viewPager.setCurrentItem(last - 1);
            return;
        }
        layout.currentPage = position - 1;
        layout.selectDot(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

/*
 * Finishes the profile screen when the signed-in user's pager settles on page 0 without having
 * moved. Scroll offsets set the flag, and the idle state clears it.
 */
package com.dalneno.videopaper.personalcenter;

import android.support.v4.view.ViewPager;

/**
 * 滚动viewpager，处理滑动关闭问题
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {
    final PersonalCenterMainActivity activity;

    PageChangeListener(PersonalCenterMainActivity instance) {
        activity = instance;
        // Starting at true stops the first zero-offset callbacks, which come before any drag, from
        // closing the screen.
        hasScrolled = true;
    }

    private boolean hasScrolled;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (!PersonalCenterMainActivity.isCurrentUser(activity, activity.userId)) {
            return;
        }

        if (positionOffset != 0) {
            hasScrolled = true;
        }

        if (position == 0 && positionOffset == 0 && !hasScrolled) {
            activity.finish();
        }
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            hasScrolled = false;
        }
    }

}

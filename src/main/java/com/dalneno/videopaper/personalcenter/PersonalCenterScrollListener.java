/*
 * Forwards the nested scroll view's vertical position to the video list view of the pager's
 * current page.
 */
package com.dalneno.videopaper.personalcenter;

import android.support.v4.widget.NestedScrollView;

class PersonalCenterScrollListener implements NestedScrollView.OnScrollChangeListener {

    final PersonalCenterMainActivity activity;

    PersonalCenterScrollListener(PersonalCenterMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        
        PersonalCenterCommonVideoListView showListView = null;
        // Any exception while looking up or casting the current page is printed and leaves the
        // view null, so that scroll event is simply not forwarded.
        try {
            showListView = (PersonalCenterCommonVideoListView) activity.pageViews.get(activity.persoalCenterVideoViewPager.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (showListView != null) {
            showListView.onScrollChanged(scrollY);
        }
    }

}

/*
 * Connects VideoRankListActivity's back button, tab layout, pager and swipe layout fields to their
 * views by id under source, and unbind nulls them again. ivBack is stored as a plain View, so it
 * skips castView. The others are cast to their field types, and findRequiredView fails with the
 * field name when an id is missing.
 */
package com.dalneno.videopaper.wallpaper.video;

import android.view.View;

import butterknife.ButterKnife;

import com.dalneno.videopaper.R;

public class VideoRankListActivity$$ViewBinder<T extends VideoRankListActivity> implements ButterKnife.ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {

		target.ivBack = (View) finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
		target.mTabLayout = finder.castView((View) finder.findRequiredView(source, R.id.tab_home, "field 'mTabLayout'"), R.id.tab_home, "field 'mTabLayout'");
		target.mViewPager = finder.castView((View) finder.findRequiredView(source, R.id.viewpaper_home, "field 'mViewPager'"), R.id.viewpaper_home, "field 'mViewPager'");
		target.swipeRefreshLayout = finder.castView((View) finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'"), R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
	}

	@Override public void unbind(T target) {
		target.ivBack = null;
		target.mTabLayout = null;
		target.mViewPager = null;
		target.swipeRefreshLayout = null;
	}
}

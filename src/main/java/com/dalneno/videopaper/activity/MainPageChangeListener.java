/*
 * On a ViewPager page change, refreshes the fragment for the new index and then records that index
 * as MainActivity's selectedTab.
 */
package com.dalneno.videopaper.activity;

import android.support.v4.view.ViewPager;

class MainPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final MainActivity activity;
	MainPageChangeListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onPageSelected(int i) {
		super.onPageSelected(i);
		activity.refreshFragment(i);
		activity.selectedTab = i;
	}
}

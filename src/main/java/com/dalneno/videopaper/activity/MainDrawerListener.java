/*
 * Keeps MainActivity's content offset in step with the navigation drawer: the offset follows the
 * slide fraction while dragging, jumps to the full nav_container_width when opened and returns to
 * 0 when closed.
 */
package com.dalneno.videopaper.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.videopaper.R;

class MainDrawerListener extends DrawerLayout.SimpleDrawerListener {
	final MainActivity activity;
	MainDrawerListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		super.onDrawerSlide(drawerView, slideOffset);
		// slideOffset runs from 0 to 1, so with a 300 px width a half-open drawer gives (int)(300
		// * 0.5) = 150.
		int margin = (int) (AppGlobals.getResources()
				.getDimensionPixelSize(R.dimen.nav_container_width) * slideOffset);
		activity.setContentOffset(margin);
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		int margin = AppGlobals.getResources().getDimensionPixelSize(
				R.dimen.nav_container_width);
		activity.setContentOffset(margin);
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		activity.setContentOffset(0);
	}
}

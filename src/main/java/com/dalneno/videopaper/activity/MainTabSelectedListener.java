/*
 * Tab listener for MainActivity: its b callback switches on tab.c() and, for 0 or 1, calls
 * onAction(1, null) on the fragment at that position in activity.fragments; other values and the a
 * callback do nothing.
 */
package com.dalneno.videopaper.activity;

import android.support.design.widget.TabLayout;

import com.dalneno.videopaper.fragment.BaseFragment;

class MainTabSelectedListener implements TabLayout.OnTabSelectedListener {
	final MainActivity activity;
	MainTabSelectedListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void a(TabLayout.Tab tab) {

	}

	@Override
	public void b(TabLayout.Tab tab) {
		switch (tab.c()) {
		case 0:
			((BaseFragment) activity.fragments.get(0)).onAction(1, null);
			return;
		case 1:
			((BaseFragment) activity.fragments.get(1)).onAction(1, null);
			return;
		}
	}
}

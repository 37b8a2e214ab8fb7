/*
 * Places the one-time follow guide beside the subscribe button once layout has given the button
 * its position and size.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;
import android.view.ViewTreeObserver;

import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.util.prefs.ActionReporter;
import com.dalneno.videopaper.widget.FollowScribeGuideViewPersonCenter;

class FollowGuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final RefreshUserInfoRunnable parent;
	
	FollowGuideLayoutListener(RefreshUserInfoRunnable parent) {
		this.parent = parent;
	}
	
	@Override
	public void onGlobalLayout() {
		// Removed first so the setup runs on a single layout pass; the flag set next makes
		// RefreshUserInfoRunnable stop registering this listener.
		parent.activity.subscribeBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		//进行缓存标志位的置位
		ActionReporter.setFlag("tag_is_show_follow_scribe_grzx");
		//引导弹框的展现
		int[] location = new int[2];
		parent.activity.subscribeBtn.getLocationInWindow(location);
		float tipsImgMarginRight = 40.0F;
		int delta = parent.activity.subscribeBtn.getHeight() / 2;
		// The anchor is the button's vertical center in window coordinates: a button at y 300 with
		// height 80 gives marginTop 340.
		int marginTop = location[1] + delta; 
		// The button width plus 40 dip in pixels: if dipToPx returns 80, a 120 px wide button
		// gives 200.
		int marginRight = parent.activity.subscribeBtn.getWidth()
				+ ScreenUtils.dipToPx(parent.activity.getApplicationContext(), tipsImgMarginRight);
		parent.activity.followScribeGuideview.setVisibility(View.VISIBLE);
		parent.activity.followScribeGuideview.setPersonalCenterSecondStepCancle();
		parent.activity.followScribeGuideview.setFollowPos(FollowScribeGuideViewPersonCenter.STATE_PERSON_CENTER,
				0, 0, marginRight, marginTop);
	}
}

/*
 * One-shot global layout listener that repositions MainActivity's ugcGuideLL. It unregisters
 * itself, aligns the view to the parent bottom with a bottom margin of half the screen height, and
 * switches the view to vertical orientation.
 */
package com.dalneno.videopaper.activity;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.ScreenUtils;

class UgcGuideLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MainActivity activity;
	UgcGuideLayoutListener(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onGlobalLayout() {
		// Removed first so the setLayoutParams call below, which requests a new layout, does not
		// run this listener again.
		activity.ugcGuideLL.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) activity.ugcGuideLL
				.getLayoutParams();
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// For example, a 1920 px screen height gives a 960 px bottom margin.
		layoutParams.bottomMargin = ScreenUtils.getScreenHeight(AppGlobals
				.getAppContext()) / 2;
		activity.ugcGuideLL.setLayoutParams(layoutParams);
		activity.ugcGuideLL.setOrientation(LinearLayout.VERTICAL);
	}
}

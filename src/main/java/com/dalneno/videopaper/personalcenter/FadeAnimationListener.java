/*
 * Shows an image only while an animation runs, making it visible on start and invisible on end.
 */
package com.dalneno.videopaper.personalcenter;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

class FadeAnimationListener implements Animation.AnimationListener {
	
	final PersonalCenterVideoListListViewAdapter adapter;
	final ImageView view;
	
	FadeAnimationListener(PersonalCenterVideoListListViewAdapter adapter, ImageView view) {
		this.adapter = adapter;
		this.view = view;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
		view.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		// INVISIBLE rather than GONE, so the view keeps its space in the layout after the
		// animation.
		view.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}

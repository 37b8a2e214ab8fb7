/*
 * Scheduled 500 ms after a touch on a row, it decides whether enough taps arrived to count as a
 * double tap.
 */
package com.dalneno.videopaper.personalcenter;

class DoubleTapCheckRunnable implements Runnable {
	
	final DoubleTapTouchListener parent;
	
	DoubleTapCheckRunnable(DoubleTapTouchListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		if (parent.clickCount >= 2) {
			// 判断是否是点赞状态，如果不是则播放动画
			if (!parent.item.liked) {
				parent.adapter.startUpvoteAnimation(parent.holder.upvoteAnimView);
			}
			// Clicking the praise button toggles the like, so a double tap on an already liked
			// item removes the like, with no animation.
			parent.holder.praiseButton.performClick();
		}
		// Reset on every run, so taps are only counted within one window.
		parent.clickCount = 0;
	}
}

/*
 * Runs through the background executor when the unfollow entry is picked. It sends the unfollow
 * request, updates the follow flags, and then posts a refresh to the main handler.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.videopaper.event.FollowerRepository;

class RemoveFollowerRunnable implements Runnable {
	
	final MoreMenuItemListener parent;
	
	RemoveFollowerRunnable(MoreMenuItemListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		boolean _state = FollowerRepository.unfollowUser(parent.parent.activity.getApplicationContext(), ""
				+ parent.parent.activity.userId);
		// A refresh is asked for only when the menu was built for a followed user.
		if (parent.parent.activity.isFollow) {
			parent.parent.activity.isNeedRefresh = true;
		}
		// isFollow flips only when the request reports success.
		if (_state) {
			parent.parent.activity.isFollow = !parent.parent.activity.isFollow;
		}
		parent.parent.activity.mainHandler.post(new RemoveFollowerDoneRunnable(this));
	}
	
}

/*
 * Runs through the background executor when the "add follower" menu entry is picked. It sends the
 * follow request for the profile user, updates the activity's follow flags, and then posts a
 * refresh to the main handler.
 */
package com.dalneno.videopaper.personalcenter;

import com.dalneno.videopaper.event.FollowerRepository;

class AddFollowerRunnable implements Runnable {
	
	final MoreMenuItemListener parent;
	
	AddFollowerRunnable(MoreMenuItemListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void run() {
		boolean _state = FollowerRepository.followUser(parent.parent.activity.getApplicationContext(), ""
				+ parent.parent.activity.userId);
		// Taken together, these two checks set isNeedRefresh to true whatever isFollow holds.
		if (!parent.parent.activity.isFollow) {
			parent.parent.activity.isNeedRefresh = true;
		}
		if (parent.parent.activity.isFollow) {
			parent.parent.activity.isNeedRefresh = true;
		}
		// isFollow flips only when the request reports success, so a failed call leaves it as the
		// menu set it.
		if (_state) {
			parent.parent.activity.isFollow = !parent.parent.activity.isFollow;
		}
		parent.parent.activity.mainHandler.post(new AddFollowerDoneRunnable(this));
	}
	
}

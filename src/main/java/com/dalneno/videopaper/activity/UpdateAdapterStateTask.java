/*
 * Sets the message menu item's hasUnread flag from FollowerRepository, then posts
 * NotifyAdapterChangedTask on MainActivity's handler so the menu adapter is notified. Nothing
 * happens while messageMenuItem is null.
 */
package com.dalneno.videopaper.activity;

import com.dalneno.videopaper.event.FollowerRepository;

class UpdateAdapterStateTask implements Runnable {
	final MainActivity activity;
	UpdateAdapterStateTask(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		if (activity.messageMenuItem != null) {
			if (FollowerRepository.hasUnreadMessage(activity)) {
				activity.messageMenuItem.hasUnread = true;
			} else {
				activity.messageMenuItem.hasUnread = false;
			}
			activity.handler.post(new NotifyAdapterChangedTask(UpdateAdapterStateTask.this));
		}
	}
}

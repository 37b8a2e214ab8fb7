/*
 * Runnable that tells MainActivity's menu adapter its data changed; UpdateAdapterStateTask posts
 * it after setting the unread flag.
 */
package com.dalneno.videopaper.activity;

class NotifyAdapterChangedTask implements Runnable {
	final UpdateAdapterStateTask task;
	NotifyAdapterChangedTask(UpdateAdapterStateTask task) {
		this.task = task;
	}
	@Override
	public void run() {
		task.activity.menuAdapter.notifyDataSetChanged();
	}
}

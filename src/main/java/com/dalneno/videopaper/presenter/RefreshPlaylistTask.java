/*
 * Main-thread end of a playlist refresh: tells the PlaylistManager listener, if one is set, then
 * resets the current play strategy.
 */
package com.dalneno.videopaper.presenter;

import com.dalneno.videopaper.service.plugin.PlayStrategyHelper;

class RefreshPlaylistTask implements Runnable {

	final RemoveTasksTask owner;

	RefreshPlaylistTask(RemoveTasksTask owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		if (owner.owner.listener != null) {
			owner.owner.listener.onRefreshed();
		}

		PlayStrategyHelper.resetPlayStrategy();
	}
}

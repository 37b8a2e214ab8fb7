/*
 * Worker-thread body of PlaylistManager.refreshPlaylist. For each id to remove, it deletes the
 * cached files, drops the store entry and cancels the matching download. When the store is left
 * empty it updates the playlist state, and it always posts RefreshPlaylistTask to the main thread
 * at the end.
 */
package com.dalneno.videopaper.presenter;

import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.util.DownloadUtils;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.cache.PlaylistStore;
import com.dalneno.videopaper.cache.SubscribedVideo;
import com.dalneno.videopaper.util.PlaylistHelper;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import java.util.List;

class RemoveTasksTask implements Runnable {

	final PlaylistManager owner;
	final List removeList;
	final List keepList;

	RemoveTasksTask(PlaylistManager owner, List removeList, List keepList) {
		this.owner = owner;
		this.removeList = removeList;
		this.keepList = keepList;
	}

	@Override
	public void run() {
		if (removeList != null && removeList.size() > 0) {
			for (Object videoId : removeList) {
				// The entry is looked up before removal because its identifier and URL are needed
				// to find the cached files and to rebuild the download task id; unknown ids are
				// still passed to remove.
				SubscribedVideo video = PlaylistStore.getInstance().getById((String) videoId);
				if (video != null) {
					PlaylistHelper.deleteCachedFiles(video.videoId, video.identifier, video.videoUrl);
				}

				PlaylistStore.getInstance().remove((String) videoId);

				if (video != null) {
					// The task id is derived only from the video id and identifier, so the same
					// video always yields the same id to cancel.
					String downloadTaskId = DownloadUtils.buildTaskId(
									DownloadUtils.buildKey(video.videoId + "", video.identifier),
									video.videoId + "");
					DownloadManager.getInstance(AppGlobals.getApplicationContext()).cancelNormalTask(downloadTaskId, null);
				}
			}
		}

		if (keepList != null && keepList.size() > 0) {
			for (Object videoId : keepList) {
				PlaylistStore.getInstance();
			}
		}

		List<SubscribedVideo> videos = PlaylistStore.getInstance().getAll();
		// An empty or null store sets state 3 in series mode and 1 otherwise, and then
		// clearPlaylistState is called.
		if (videos == null || videos.size() == 0) {
			if (VideopaperPrefs.getInstance().isSeriesMode()) {
				VideopaperPrefs.getInstance().setPlaylistState(3);
			} else {
				VideopaperPrefs.getInstance().setPlaylistState(1);
			}

			VideopaperPrefs.getInstance().clearPlaylistState();
		}

		AppGlobals.post(new RefreshPlaylistTask(this));
	}
}

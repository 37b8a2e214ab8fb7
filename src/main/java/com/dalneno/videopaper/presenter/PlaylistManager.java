/*
 * Manages the subscribed-video playlist. refreshPlaylist hands removal to RemoveTasksTask on a
 * worker thread, which reports back to the listener. playFirstAvailable runs on the caller's
 * thread: it first finds the stored video whose cached file matches the last media path, and
 * continues only if that video's id is in availList. It then filters the store through
 * filterAvailable and starts the first remaining video as the wallpaper. Exceptions in
 * playFirstAvailable are printed and swallowed.
 */
package com.dalneno.videopaper.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.corelib.util.ThreadUtils;
import nordaria.common.HashUtils;
import com.dalneno.corelib.common.AppPaths;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.cache.PlaylistStore;
import com.dalneno.videopaper.cache.SubscribedVideo;
import com.dalneno.videopaper.util.PlaylistHelper;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;
import com.dalneno.videopaper.service.plugin.PlayStrategyHelper;

import java.util.ArrayList;
import java.util.List;

public class PlaylistManager {

	/**
	 * RefreshPlaylistTask notifies this listener after a refresh; it may be null, which that task
	 * checks.
	 */
	PlaylistListener listener;

	public PlaylistManager(PlaylistListener listener) {
		this.listener = listener;
	}

	public void refreshPlaylist(final List<String> removingList, final List<String> availList) {
		ThreadUtils.execute(new RemoveTasksTask(this, removingList, availList));
	}

	public void playFirstAvailable(final Context context, final List<String> availList) {
		try {
			boolean available = false;
			List<SubscribedVideo> videos = PlaylistStore.getInstance().getAll();

			// Passing null makes findPlaying search the stored list for the entry whose cached
			// path equals the saved latest media path.
			SubscribedVideo playing = findPlaying(null, videos);
			if (playing != null) {
				String playingId = playing.videoId;
				if (availList.size() > 0) {
					for (int i = 0; i < availList.size(); i++) {
						// Appending an empty string turns a null id into the text "null" instead
						// of throwing.
						if ((playingId + "").equals(availList.get(i))) {
							available = true;
							break;
						}
					}
				}
			}

			if (available) {
				videos = filterAvailable(videos, availList);
				if (videos.size() > 0) {
					SubscribedVideo video = videos.get(0);
					// The path is the HD playlist directory followed by a hashed name of the video
					// URL.
					String filePath = AppPaths.VIDEO_DISK_PLAYLIST_HD_DIR + HashUtils.hashName(video.videoUrl);

					PlaylistHelper.findCachedFile(video.videoId, video.identifier, video.videoUrl);

					PlayStrategyHelper.setPlayStrategy(video);

					UriActionHandler.applyVideoWithId(context, filePath, video.videoId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the list, then removes entries only when it holds more entries than availList. An
	 * entry is removed if its id is in availList or its cached file is invalid; null entries and
	 * entries with an empty id or URL are kept. Example: videos A, B, C with availList [B] give
	 * [A, C] when A and C have valid caches.
	 */
	private List<SubscribedVideo> filterAvailable(final List<SubscribedVideo> videos, final List<String> availList) {
		List<SubscribedVideo> availVideos = new ArrayList<SubscribedVideo>();
		availVideos.clear();
		availVideos.addAll(videos);

		if (videos != null && videos.size() > availList.size()) {
			for (int i = 0; i < videos.size(); i++) {
				SubscribedVideo video = videos.get(i);
				if (video == null) {
					continue;
				}

				if (TextUtils.isEmpty(video.videoId) || TextUtils.isEmpty(video.videoUrl)) {
					continue;
				}

				for (int s = 0; s < availList.size(); s++) {
					String skipId = availList.get(s);

					if (video.videoId.equals(skipId) ||
									!PlaylistHelper.isCachedFileValid(video.videoUrl,
													video.videoId,
													video.identifier)) {
						availVideos.remove(video);
						break;
					}
				}
			}
		}

		return availVideos;
	}

	/**
	 * Returns a non-null playing entry unchanged. Otherwise it returns the first entry with a
	 * non-empty URL whose cached path equals the latest media path, or null if no path is saved or
	 * none matches.
	 */
	private SubscribedVideo findPlaying(SubscribedVideo playing, List<SubscribedVideo> allVideos) {
		if (playing == null) {
			String path = VideopaperPrefs.getInstance().getLatestMediaPath();
			if (path != null && allVideos != null && allVideos.size() > 0) {
				for (int i = 0; i < allVideos.size(); i++) {
					SubscribedVideo video = allVideos.get(i);
					if (video == null) {
						continue;
					}

					if (TextUtils.isEmpty(video.videoUrl)) {
						continue;
					}

					String pathFromId = PlaylistHelper.findCachedFile(video.videoId, video.identifier, video.videoUrl);
					if (path.equals(pathFromId)) {
						playing = video;
						break;
					}
				}
			}
		}
		return playing;
	}

}

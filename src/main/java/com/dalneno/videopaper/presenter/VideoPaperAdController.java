/*
 * Coordinates the extras around the video wallpaper: upgrade prompts, download counts, recommended
 * topics, config initialisation, audio focus and a dialog that offers to replay a cached playlist.
 * Network and database work starts on worker threads through small task classes. Their results
 * return on the main thread to the VideoPaperAdListener or to a caller's ResultCallback.
 * fetchAdConfig and checkExpiry are rate-limited through ActionReporter throttle keys.
 */
package com.dalneno.videopaper.presenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import nordaria.event.EventBus;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.corelib.util.prefs.ActionReporter;
import com.dalneno.corelib.util.prefs.ThrottleKeys;
import com.dalneno.corelib.widget.dialog.PlaybackDialog;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.cache.PlaylistStore;
import com.dalneno.videopaper.cache.SubscribedVideo;
import com.dalneno.videopaper.model.TopicItem;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;
import com.dalneno.videopaper.upgrade.InitHelper;
import com.dalneno.videopaper.upgrade.UpgradeChecker;
import nordaria.upgrade.UpgradeInfo;
import com.dalneno.videopaper.util.PlaylistHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoPaperAdController {

	/**
	 * Set by loadNewsList and cleared 1200 ms after the result is delivered; while true, new
	 * loadNewsList calls are ignored.
	 */
	volatile boolean loading = false;
	VideoPaperAdListener listener;

	public VideoPaperAdController(VideoPaperAdListener listener) {
		this.listener = listener;
	}

	public void prepareAds(final Context context) {
		ThreadUtils.execute(new QueryNewerCountTask(this, context));
	}

	public void showAdIfAvailable(final Context context) {
		// Only a forced upgrade is forwarded here; a null or optional one is not reported by this
		// method.
		UpgradeInfo info = UpgradeChecker.getInstance().getUpgradeInfo(context);
		if (info != null) {
			if (info.isForced) {
				listener.onUpdate(info);
			}
		}
	}

	public void fetchAdConfig(final Context context) {
		// 18小时一次
		if (!ActionReporter.isThrottled(3 * 6 * 60 * 60 * 1000, ThrottleKeys.AD_CONFIG)) {
			// The window is 3*6*60*60*1000 = 64,800,000 ms; AdLoadListener forwards the check's
			// result to the listener.
			UpgradeChecker.getInstance().checkUpgrade(context, new AdLoadListener(this));
		}
	}

	public void requestUpdate() {
		ThreadUtils.execute(new FetchRecommendTask(this));
	}

	public void loadNewsList(final ResultCallback<TopicItem> callback) {
		// A null callback returns before the flag is touched, so the flag is not set for a request
		// that never runs.
		if (callback == null) {
			return;
		}

		if (loading) {
			return;
		}

		loading = true;
		// onStart runs on the caller's thread before the worker starts, so it is called before the
		// result reaches the callback.
		callback.onStart();
		ThreadUtils.execute(new FetchRecommendResultTask(this, callback));
	}

	public void checkExpiry() {
		// 6*60*60*1000 = 21,600,000 ms, six hours; ClearRequestTask marks the key done once
		// InitConfigTask has run.
		if (!ActionReporter.isThrottled(6 * 60 * 60 * 1000, ThrottleKeys.CONFIG_INIT)) {
			ThreadUtils.execute(new InitConfigTask(this));
		}
	}

	public void requestAudioFocus() {
		if (VideopaperPrefs.getInstance().isAudioEnabled()) {
			// The request is posted with a null bundle, and only when audio is enabled in
			// preferences.
			EventBus.getInstance().post("event_try_request_audio_focus", (Bundle) null);
		}
	}

	public void showPlaylistDialog(final Context context) {
		// Plugin setup and version recording have their own try block, so a failure there still
		// lets the dialog check run.
		try {
			InitHelper.initPlugins(context);
			VideopaperPrefs.getInstance().setCurrentSeriesInterval(NetworkUtils.getAppVersionCode(context));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			// The dialog is offered only when the video wallpaper is not already active and at
			// least one stored video has a cached playlist.
			if (!UriActionHandler.isVideoPaperActive(context)) {
				List<SubscribedVideo> videos = PlaylistStore.getInstance().getAll();
				List<SubscribedVideo> availVideos = new ArrayList<SubscribedVideo>();
				//filter out videos that have no cache
				if (videos != null && videos.size() > 0) {
					for (int i = 0; i < videos.size(); i++) {
						SubscribedVideo v = videos.get(i);
						if (v == null) {
							continue;
						}

						if (PlaylistHelper.hasCachedPlaylist(v.videoId, v.identifier, v.videoUrl)) {
							availVideos.add(v);
						}
					}
				}

				if (availVideos != null && availVideos.size() > 0) {
					AnalyticsReporter.report(context, 25000904, "");
					PlaybackDialog dialog = new PlaybackDialog(context);
					dialog.show();
					// The filtered list goes to the listener, so the positive button plays from
					// the same videos the dialog was shown for.
					dialog.setListener(new AudioPlaybackDialogListener(this, context, availVideos));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Plays the first video with a non-empty id and then stops; for [empty id, A, B] it plays A.
	 * Exceptions are printed and swallowed.
	 */
	final void applyFirstPlaylist(final Context context, final List<SubscribedVideo> availVideos) {
		try {
			if (availVideos == null || availVideos.size() <= 0) {
				return;
			}

			for (int positon = 0; positon < availVideos.size(); positon++) {
				SubscribedVideo video = availVideos.get(positon);
				if (TextUtils.isEmpty(video.videoId)) {
					continue;
				}

				PlaylistHelper.playPlaylistItem(context, video.videoUrl, video.videoThumb, video.videoId,
								video.userId, video.identifier, video.videoMd5,
								video.videoLength, video.videoTitle);

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}

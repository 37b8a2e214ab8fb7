/*
 * Load callback that stores a play strategy built from video data, then applies the video through
 * UriActionHandler with the stored title. On success, the first loaded Wallpaper supplies the id,
 * update and create times, text fields, tags, share URL and avatar. On failure, the constructor's
 * label, title and extraInfo fill a minimal SubscribedVideo instead.
 */
package com.dalneno.videopaper.pluginlaunch;

import android.content.Context;

import com.dalneno.videopaper.cache.SubscribedVideo;
import com.dalneno.videopaper.presenter.LoadCallback;
import com.dalneno.videopaper.event.model.Wallpaper;
import com.dalneno.videopaper.service.plugin.PlayStrategyHelper;

import java.util.ArrayList;

final class PluginLaunchCallback implements LoadCallback {
	final Context context;
	final String title;
	final String label;
	final String extraInfo;

	PluginLaunchCallback(Context context, String title, String label, String extraInfo) {
		this.context = context;
		this.title = title;
		this.label = label;
		this.extraInfo = extraInfo;
	}

	@Override
	public void onVideosLoaded(ArrayList<Wallpaper> items) {
		// Only the first item is used. An empty list throws here, and a null first item skips both
		// steps.
		Wallpaper item = items.get(0);
		if (item != null) {
			PlayStrategyHelper.setPlayStrategy(SubscribedVideo.create("" + item.id, "" + item.updateTime,
					item.title, item.description, item.tags, item.shareUrl, item.createTime,
					item.authorAvatar));
			UriActionHandler.applyVideo(context, title);
		}
	}

	@Override
	public void onLoadFailed() {
		PlayStrategyHelper.setPlayStrategy(SubscribedVideo.create(label, "", null, title, extraInfo, null, 0L, null));
		UriActionHandler.applyVideo(context, title);
	}
}

/*
 * Drives the series gallery screen: choosing a page, playing its video, following each video's
 * download and install state, and applying the current video as wallpaper. The constructor
 * registers a receiver for download and install broadcasts and then builds a DefaultVideoManager
 * as the repository that holds a PlayRequest and VideoItem for each position. The receiver finds
 * the PlayRequest by its identification string and routes to the progress, finished or failed
 * handlers; the finished handler marks the request INSTALLING and starts an InstallTask on a
 * background thread, and onInstallSuccess marks it INSTALLED. Every handler updates the repository
 * for any position, but touches the view only when the request's position equals currentPosition.
 * Every UI change goes through the view field, so it must be set before selectPosition runs or any
 * broadcast arrives.
 */
package com.dalneno.videopaper.widget.serias;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;

import com.dalneno.corelib.analytics.StatConstants;
import com.dalneno.corelib.video.VideoPlayerManager;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ThreadUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.model.VideoItem;
import com.dalneno.videopaper.util.DownloadPathUtils;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.AbstractDownloadManager;
import nordaria.router.ActionRouter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public final class ViewGalleryPresenter implements PresenterContract {

	Context context;
	SeriesGalleryView view;
	/**
	 * Source of the per-position PlayRequest (path, state, progress) and VideoItem (id, url,
	 * title).
	 */
	VideoManager repository;
	
	ArrayList items;
	int slot;
	/**
	 * -1 means no page has been selected yet; selectPosition treats it as having nothing to stop
	 * or cover.
	 */
	int currentPosition;
	
	Handler handler = new Handler();
	
	HashMap taskMap = new HashMap();
	/**
	 * Progress redraws are throttled to at most one per progressIntervalMs, measured from the last
	 * redraw.
	 */
	long lastProgressTime = 0;
	long progressIntervalMs = 100;
	
	/**
	 * Only when this is true and sourceId is non-empty are videos looked up under the source path
	 * instead of the local download path.
	 */
	private boolean useLocalSource = false;
	private String sourceId = "";
	
	private VideoDownloadStateReceiver downloadReceiver;
	
	public ViewGalleryPresenter(Context context, boolean useLocalSource, String sourceId) {
		slot = 0;
		currentPosition = -1;
		this.sourceId = sourceId;
		this.useLocalSource = useLocalSource;
		this.context = context;
		try {
			if (downloadReceiver == null) {
				downloadReceiver = new VideoDownloadStateReceiver(this);
			}
			// The receiver reacts to any action in this filter alike, reading only the state and
			// identification extras.
			IntentFilter fi = new IntentFilter("com.dalneno.android.okeyboard_APK_DOWNLOAD_STATE");
			fi.addAction("com.nd.hilauncherdev.myphone.mytheme.videopaper.install.success");
			fi.addAction("com.nd.hilauncherdev.myphone.mytheme.videopaper.install.fail");
			// The download manager DefaultVideoManager queues into reports under its own action.
			fi.addAction(AbstractDownloadManager.ACTION_DOWNLOAD_STATE);
			// If registration throws, the error is printed and the presenter is still built, but
			// it will get no download updates.
			this.context.registerReceiver(downloadReceiver, fi);
		} catch (Exception e) {
			e.printStackTrace();
		}
		repository = new DefaultVideoManager(this, this.context,  useLocalSource,  sourceId);
	}
	
	// 安装成功: 更新状态、路径并上报
	void onInstallSuccess(String identification) {
		// An identification with no matching request is ignored; otherwise the local video path is
		// recorded on the request after the install.
		PlayRequest req = repository.findRequest(identification);
		if (req != null) {
			repository.updateState(req.position, DownloadState.INSTALLED);
			VideoItem vitem = repository.getItem(req.position);
			if (vitem != null) {
				reportEvent(vitem.id, StatConstants.EVENT_INSTALL_SUCCESS);
				req.path = DownloadPathUtils.getLocalVideoPath(vitem.id, vitem.url);
			}
			if (req.position == currentPosition) {
				view.setState(DownloadState.INSTALLED);
			}
		}
	}
	
	// 进度刷新限频, 仅当前位置更新界面
	void onDownloadProgress(String identification, int progress) {
		PlayRequest req = repository.findRequest(identification);
		if (req != null) {
			// Progress is stored even when not drawn, so selectPosition can show it later. Example
			// with a 100 ms interval: a redraw at 1000 ms, an update at 1050 ms is skipped, one at
			// 1100 ms is drawn; 100% bypasses the throttle and shows the set-button text instead
			// of "100%".
			req.progress = progress;
			if ((System.currentTimeMillis() - lastProgressTime >= progressIntervalMs || progress == 100)
					&& req.position == currentPosition) {
				String progressText = progress + "%";
				if (progress == 100) {
					progressText = context.getResources().getString(R.string.gallery_bottom_button_set_text);
				}
				view.setProgress(progress, progressText);
				lastProgressTime = System.currentTimeMillis();
			}
		}
	}
	
	void onDownloadFailed(String identification) {
		// An empty identification is dropped before any lookup.
		if (!TextUtils.isEmpty(identification)) {
			PlayRequest req = repository.findRequest(identification);
			if (req != null) {
				repository.updateState(req.position, DownloadState.FAILED);
				VideoItem vitem = repository.getItem(req.position);
				if (vitem != null) {
					reportEvent(vitem.id, StatConstants.EVENT_DOWNLOAD_FAILED);
				}
				if (req.position == currentPosition) {
					view.setState(DownloadState.FAILED);
				}
			}
		}
	}
	
	@Override
	public final void selectPosition(int position) {
		
		// Rejects a position outside the list, a null or empty list, and reselecting the current
		// page, so the steps below run once per real page change.
		boolean canselect =
		position >= 0 &&
		items!= null &&
		items.size()  > 0 &&
		position < items.size();
	
		
		canselect = canselect && position !=  currentPosition;
		
		if (!canselect) return;
		
		PlayRequest vw = repository.getRequest(position);
		VideoItem vi = repository.getItem(position);
		
		// With 5 items, position 0 hides the previous arrow, position 4 hides the next arrow, and
		// the rest show both; a single-item list takes the first branch.
		if (position == 0) {
			view.setPrevVisible(false);
			view.setNextVisible(true);
		} else if (position == items.size() - 1) {
			view.setPrevVisible(true);
			view.setNextVisible(false);
		} else {
			view.setPrevVisible(true);
			view.setNextVisible(true);
		}
		view.setControlsMode( 0);
		
		// Covers and stops the page being left; on the first selection there is nothing playing.
		if (currentPosition != position && currentPosition != -1) {
			int pre = currentPosition;
			view.showPageCover(pre);
			VideoPlayerManager.getInstance().stop();
		}

		// Playback starts only if the video file already exists at the chosen path or the network
		// is available; otherwise the page stays without playback.
		if (useLocalSource && !TextUtils.isEmpty(sourceId)) {
			if (position != currentPosition && 
					new File(DownloadPathUtils.getSourceVideoPath(sourceId, vi.id, vi.url)).exists()) {
				VideopaperPrefs.getInstance();
				view.playVideo(position, vw.path, VideopaperPrefs.getInstance().isSoundEnabled());
			} else if (position != currentPosition
					&& NetworkUtils.isNetworkAvailable(context)) {
				VideopaperPrefs.getInstance();
				view.playVideo(position, vw.path, VideopaperPrefs.getInstance().isSoundEnabled());
			}
		} else {
			if (position != currentPosition
					&& new File(DownloadPathUtils.getLocalVideoPath(vi.id, vi.url)).exists()) {
				VideopaperPrefs.getInstance();
				view.playVideo(position, vw.path, VideopaperPrefs.getInstance().isSoundEnabled());
			} else if (position != currentPosition
					&& NetworkUtils.isNetworkAvailable(context)) {
				VideopaperPrefs.getInstance();
				view.playVideo(position, vw.path, VideopaperPrefs.getInstance().isSoundEnabled());
			}
		}
		
		// Restores the progress text of a download that is still running for this page.
		if (vw.state == DownloadState.DOWNLOADING) {
			String progress = vw.progress + "%";
			if (vw.progress == 100) {
				progress = context.getResources().getString(R.string.gallery_bottom_button_set_text);
			}
			view.setProgress(vw.progress, progress);
		}
		view.setState( repository.getState(position));
		
		// A downloaded but not yet installed item goes straight to the install step, using the
		// file name of its local video path as the identification.
		if (vw.state == DownloadState.DOWNLOADED) {
			VideoItem vitem = repository.getItem(position);
			onDownloadFinished(new File(DownloadPathUtils.getLocalVideoPath(vitem.id, vitem.url)).getName());
		}
		
		view.setTitle( vi.title);
		
		// Updated only after the steps above, since they compare against the previous selection.
		currentPosition = position;
		
		view.updateSizeInfo();
	}
	
	@Override
	public final void applyCurrent() {
		VideoItem item = repository.getItem( currentPosition);
		Context ctx = context;
		if (useLocalSource && !TextUtils.isEmpty(sourceId)) {
			ActionRouter.applyWallpaper(
					ctx, 
					DownloadPathUtils.getSourceVideoPath(sourceId, item.id, item.url));
		} else {
			ActionRouter.applyWallpaper(
					ctx, 
					DownloadPathUtils.getLocalVideoPath(item.id, item.url));
		}
	}
	
	/**
	 * Marks the request INSTALLING, points its path at the local video file and hands the item and
	 * identification to an InstallTask run through ThreadUtils.
	 */
	private void onDownloadFinished(String identification) {
		PlayRequest req = repository.findRequest(identification);
		if (req != null) {
			repository.updateState(req.position, DownloadState.INSTALLING);
			// 下载完成 进行视频安装
			VideoItem vitem = repository.getItem(req.position);
			req.path = DownloadPathUtils.getLocalVideoPath(vitem.id, vitem.url);
			if (req.position == currentPosition) {
				view.setState( DownloadState.INSTALLING);
			}
			ThreadUtils.execute(new InstallTask(this, vitem, identification));
		}
	}
	
	public static void reportEvent(String wallpaperKey, int eventId) {
		// Any exception from stat reporting is caught and printed, so reporting never breaks a
		// state update.
		try {
			StatConstants.report(wallpaperKey,
					71, 
					"" + StatConstants.CHANNEL,
					eventId,
					StatConstants.DEFAULT_VALUE, 
					StatConstants.DEFAULT_VALUE, 
					StatConstants.RESOURCE_TYPE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static class VideoDownloadStateReceiver extends BroadcastReceiver {

		final ViewGalleryPresenter presenter;
		
		public VideoDownloadStateReceiver(ViewGalleryPresenter presenter) {
			super();
			this.presenter = presenter;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String intentAction = intent.getAction();
			if (intentAction != null) {
				// A missing state extra defaults to 6, which lands in the default branch and does
				// nothing.
				int state = intent.getIntExtra("state", 6);
				String identification = intent.getStringExtra("identification");
				// Broadcasts for identifications the repository does not know are ignored.
				PlayRequest req = presenter.repository.findRequest(identification);
				if (req != null) {
					VideoItem vitem = presenter.repository.getItem(req.position);
					// Progress (0), success (3) and no-network (8) return early; states 1, 2 and 7
					// break out to the shared failure handling below; any other state is ignored.
					switch (state) {
					case 0:// 视频进度更新
						int progress = intent.getIntExtra("progress", 0);
						presenter.onDownloadProgress(identification, progress);
						return;
					case 1:
					case 2:
						break;
					case 3: // 下载成功
						if (vitem != null) {
							ViewGalleryPresenter.reportEvent(vitem.id, StatConstants.EVENT_DOWNLOAD_DONE);
						}
						presenter.onDownloadFinished(identification);
						return;
					case 7:
						if (vitem != null) {
							ViewGalleryPresenter.reportEvent(vitem.id, StatConstants.EVENT_DOWNLOAD_ERROR);
						}
						break;
					case 8:
						if (vitem != null) {
							ViewGalleryPresenter.reportEvent(vitem.id, StatConstants.EVENT_NO_NETWORK);
						}
						// No-network clears the progress display without marking the request
						// failed, and does so whether or not the request is the current page.
						presenter.view.setProgress( 0, "");
						return;
					default:
						return;
					}
					presenter.onDownloadFailed(identification);
				}
			}
		}
		
	}
}

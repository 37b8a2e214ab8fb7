/*
 * Removes downloaded wallpapers and stops the lock-screen video when it belongs to a removed id.
 * removeDownloads works on TaskExecutor. For each id it resolves the item, deletes its files,
 * cancels its download task and, if the store ends up empty, turns the playlist off. It then
 * notifies the RemoveListener and refreshes the plugin on the main thread. stopLockIfSet runs on
 * the caller's thread and compares the lock video's stored JSON id with the given ids.
 */
package nordaria.presenter3;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.screenlock.LockAPI;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.provider.SettingsProvider;
import com.dalneno.videopaper.service.plugin.PluginRefresher;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import nordaria.app.AppGlobals;
import nordaria.common.FileNameBuilder;
import nordaria.common.FileUtil;
import nordaria.common.PlaylistHelper;
import nordaria.common.TaskExecutor;
import nordaria.data.SubscribeUserStore;
import nordaria.log.ErrorLogger;
import nordaria.media3.VideoCache;

import java.util.List;

import org.json.JSONObject;

public class WallpaperRemovePresenter {

	RemoveListener listener;

	public WallpaperRemovePresenter(RemoveListener listener) {
		this.listener = listener;
	}

	/**
	 * 清除下载和播放状态
	 * 
	 * @param ids
	 * @param previewIds
	 */
	public void removeDownloads(final List<String> ids,
			final List<String> previewIds) {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				if (ids != null && ids.size() > 0) {
					// Each id is matched by name, then tag, url, author, category and key, and the
					// first match wins. Ids that match nothing are skipped.
					for (String temp : ids) {
						// 删除视频、缩略图、预览图
						// 先找到对应的视频
						WallpaperItem model = SubscribeUserStore.getInstance()
								.findByName(temp);
						if (model == null) {
							model = SubscribeUserStore.getInstance().findByTag(
									temp);
						}
						if (model == null) {
							model = SubscribeUserStore.getInstance().findByUrl(
									temp);
						}
						if (model == null) {
							model = SubscribeUserStore.getInstance()
									.findByAuthor(temp);
						}
						if (model == null) {
							model = SubscribeUserStore.getInstance()
									.findByCategory(temp);
						}
						if (model == null) {
							model = SubscribeUserStore.getInstance().findByKey(
									temp);
						}
						if (model != null) {
							// Types 5, 7 and 8 keep their content as a folder at videoUrl with a
							// ".zip" beside it, so both are deleted. Other types go through
							// VideoCache.
							if (5 != model.type && 7 != model.type && 8 != model.type) {
								VideoCache.deleteCache(model.videoUrl, model.videoId, model.identifier);
							} else {
								FileUtil.deleteFile(model.videoUrl + ".zip");
								FileUtil.deleteDir(model.videoUrl);
							}
							// 删除数据库记录
							SubscribeUserStore.getInstance().isLocal(temp);
							String fileName = FileNameBuilder.buildFileName(""
									+ model.videoId, model.identifier);
							// Type 3 uses the hash of the id string as the second part. For
							// example, videoId 42 gives "42".hashCode() = 52*31 + 50 = 1662.
							if (3 == model.type) {
								fileName = FileNameBuilder.buildFileName("" + model.videoId, ""
										+ ("" + model.videoId).hashCode());
							}
							// 下载管理界面可能会有相关记录
							String downloadUri = FileNameBuilder.buildDownloadId(model.videoTitle, fileName,
									"" + model.videoId);
							DownloadManager.getInstance(AppGlobals.getAppContext())
									.cancelNormalTask(downloadUri,
											null);
						}
					}
				}
				// 删除完毕后，检查列表是否为空
				List<WallpaperItem> models = SubscribeUserStore.getInstance()
						.getAllItems();
				// Checked after all removals. An empty store turns the playlist off.
				if (models == null || models.size() == 0) {
					// 为空时关闭
					PlaylistHelper.setEnabled(false);
				}
				AppGlobals.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						// The listener is optional, but the plugin refresh always runs.
						if (listener != null) {
							listener.onRemoved();
						}
						PluginRefresher.refresh();
					}
				});
			}
		});
	}

	/**
	 * 清除锁屏
	 * 
	 * @param context
	 *            上下文
	 * @param ids
	 *            id
	 */
	public void stopLockIfSet(Context context, final List<String> ids) {
		try {
			SubscribeUserStore.getInstance()
					.getAllItems();
			String json = SettingsProvider.getLockVideoInfo(context);
			if (!TextUtils.isEmpty(json)) {
				JSONObject o = new JSONObject(json);
				String id = o.optString("id");
				if (!TextUtils.isEmpty(id)) {
					boolean has = false;
					// An exact string match against any of the given ids stops the lock service
					// and turns the lock setting off.
					if (ids.size() > 0) {
						for (int i = 0; i < ids.size(); i++) {
							if (("" + id).equals(ids.get(i))) {
								has = true;
								break;
							}
						}
					}
					if (has) {
						// 正在播放锁屏视频，关闭对应的视频
						LockAPI.stopLockService(context);
						SettingsProvider.setLockEnabled(context, false);
					}
				}
			}
		} catch (Exception e) {
			// A bad JSON string or any other exception is logged, and the lock is left as it is.
			ErrorLogger.log(e);
		}
	}
}

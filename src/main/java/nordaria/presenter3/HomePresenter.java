/*
 * Home-screen logic that starts ads, upgrades, config refreshes, wallpaper recovery, login and
 * video recording, sending results to a ResultView. Network and database work runs on
 * TaskExecutor, and results reach the view through AppGlobals.runOnMainThread. Time gates in
 * StatsTracker limit how often upgrade checks (18 hours) and remote config loads (6 hours) run.
 * One-time markers keep the recovery dialog and the memory report from repeating. The static
 * configRequested flag is shared by all instances.
 */
package nordaria.presenter3;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.RegisterInfoActivity;
import com.dian91.ad.AdvertSDKManager;
import com.dalneno.adlib.R;
import com.dalneno.corelib.ad.AdvertJumper;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.StartRecordActivity;
import com.dalneno.videopaper.base.AppPreferences;
import com.dalneno.videopaper.maker.videolib.model.VideoLibConfig;
import com.dalneno.videopaper.model.AccessFlags;
import com.dalneno.videopaper.util.WallpaperApplier;
import com.nd.hilauncherdev.dynamic.Transfer.TransferManager;
import com.nd.hilauncherdev.framework.db.DownloadDBHelper;

import nordaria.api4.BusinessApi;
import nordaria.api4.ContentApi;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.common.ActivityLauncher;
import nordaria.common.ApkUtils;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.download.DownloadManager2;
import nordaria.data.SubscribeUserStore;
import nordaria.dialog.RecoverWallpaperDialog;
import nordaria.event.EventBus;
import nordaria.log.ErrorLogger;
import nordaria.session.LoginHelper;
import nordaria.media3.VideoCache;
import nordaria.core2.ListResult;
import nordaria.record.RecordParams;
import nordaria.router.ActionRouter;
import nordaria.router.ActionRouter.ActionParams;
import nordaria.stats.StatsTracker;
import nordaria.stats.TimeGateKeys;
import nordaria.upgrade.EmptyUpgradeCallback;
import nordaria.upgrade.StartupHelper;
import nordaria.upgrade.UpgradeInfo;
import nordaria.upgrade.UpgradeManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页逻辑
 * 
 */
public class HomePresenter {

	/**
	 * Shared by all instances. It forces the first loadRemoteConfig in a process to run even
	 * inside the 6-hour window, and is set back from outside through setConfigRequested.
	 */
	private static boolean configRequested = false;

	private ResultView view;

	public HomePresenter(ResultView view) {
		this.view = view;
	}

	public static void setConfigRequested(boolean configRequested) {
		HomePresenter.configRequested = configRequested;
	}

	/**
	 * 打开广告
	 * 
	 * @param vo
	 *            广告对象
	 */
	public static void openAdvert(ActionParams vo) {
		try {
			String jumpUrl = vo.thumbUri;
			String packageName = vo.identifier;
			if (ApkUtils.isPackageInstalled(AppGlobals.getContext(), packageName)) {
				try {
					Intent intent = AppGlobals.getContext().getPackageManager()
							.getLaunchIntentForPackage(packageName);
					ActivityLauncher.start(AppGlobals.getAppContext(), intent);
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			} else {
				AdvertSDKManager.AdvertInfo info = new AdvertSDKManager.AdvertInfo();
				info.name = vo.name;
				AdvertJumper.open(AppGlobals.getContext(), jumpUrl, info);
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * 请求新下载个数
	 * 
	 * @param context 上线文
     */
	public void loadNewCount(final Context context) {
		// Reads the saved row id, then counts the download rows after it on a worker thread.
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				int recordDownloadedRowId = AppPreferences.getInstance().getRecordDownloadedRowId();
				int[] newDownloadedCounts = DownloadDBHelper.queryNewerCount(context,
						recordDownloadedRowId);
				// Index 1 of the query result is the unread count and index 0 is the total. The
				// view gets them as (total, unread).
				final int unreadCount = newDownloadedCounts[1];
				final int allDownloadedCount = newDownloadedCounts[0];
				AppGlobals.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						view.onResultCount(allDownloadedCount, unreadCount);
					}
				});
			}
		});
	}

	/**
	 * 显示上一次保存的升级信息
     */
	public void showLastWallpaper(Context context) {
		final UpgradeInfo upgradeInfo = UpgradeManager.getInstance().loadSavedUpgrade(context);
		// A saved upgrade reaches the view only if it is forced.
		if (upgradeInfo != null && upgradeInfo.isForced) {
			view.onResultData(upgradeInfo);
		}
	}

	/**
	 * 请求升级信息
     */
	public void requestWallpaperInfo(Context context) {
		// 1000 * 60 * 60 * 18 = 64,800,000 ms, which is 18 hours. The check is skipped while the
		// last mark is still within that window.
		if (!StatsTracker.isWithinInterval(1000 * 60 * 60 * 18, TimeGateKeys.KEY_UPGRADE_CHECK)) {
			UpgradeManager.getInstance().checkUpgrade(context, new EmptyUpgradeCallback() {

				@Override
				public void onUpdate(UpgradeInfo upgradeInfo) {
					super.onUpdate(upgradeInfo);
					view.onResultData(upgradeInfo);
				}
			});
		}
	}

	/**
	 * 请求当前超级用户使用的视频
     */
	public void loadCurrentWallpaper() {
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				// Type 8 here, unlike the 16 used for the VIP flag. The view receives the first
				// item, or null on failure or an empty list.
				final ListResult<AccessFlags> result = BusinessApi.queryPowerUsers(8, ""
						+ LoginManager.getInstance().getLocalUid(AppGlobals.getContext()));
				AppGlobals.runOnMainThread(new Runnable() {

					@Override
					public void run() {
						AccessFlags item = null;
						if (result != null && result.getPageInfo().isSuccess() && !result.items.isEmpty()) {
							item = result.items.get(0);
						}
						view.onResultItem(item);
					}
				});
			}
		});
	}

	/**
	 * 加载远程配置
     */
	public void loadRemoteConfig() {
		// Runs when no request has yet been made in this process, or when 6 hours (21,600,000 ms)
		// have passed since KEY_REMOTE_CONFIG was marked.
		if (!configRequested || !StatsTracker.isWithinInterval(1000 * 60 * 60 * 6, TimeGateKeys.KEY_REMOTE_CONFIG)) {
			// Set before the task is queued, so repeated calls in the same process wait for the
			// time gate instead of queuing again.
			configRequested = true;
			TaskExecutor.execute(new Runnable() {

				@Override
				public void run() {
					// Both config names are refreshed before the mark is posted and before
					// VPBaseConfiguration is read below.
					DownloadManager2.getInstance().refresh(AppGlobals.getContext(),
							"VideoPaperMaker", true);
					DownloadManager2.getInstance().refresh(AppGlobals.getContext(),
							"VPBaseConfiguration", true);
					AppGlobals.runOnMainThread(new Runnable() {

						@Override
						public void run() {
							// The time gate is marked on the main thread, whether or not the JSON
							// below parses.
							StatsTracker.mark(TimeGateKeys.KEY_REMOTE_CONFIG);
						}
					});
					TransferManager.getInstance().init((Context) null);
					DownloadManager2.Config configResult = DownloadManager2.getInstance().get(
							"VPBaseConfiguration");
					// If the config is missing or its content is not JSON, the exception is logged
					// and none of the settings below change. Keys that are absent fall back to the
					// defaults given: true, true, 22, 0, "", "".
					try {
						JSONObject jsonObject = new JSONObject(configResult.content);
						boolean enable = jsonObject.optBoolean("mintegral_enable", true);
						SettingsStore.getInstance(AppGlobals.getContext()).setMintegralEnabled(enable);
						boolean buglyEnabled = jsonObject.optBoolean("tencent_bugly_enable", true);
						SettingsStore.getInstance(AppGlobals.getContext()).setBuglyEnabled(buglyEnabled);
						int tpVersion = jsonObject.optInt("template_min_ver", 22);
						SettingsStore.getInstance(AppGlobals.getContext()).setTemplateMinVersion(tpVersion);
						int specialAdVersion = jsonObject.optInt("special_char_version", 0);
						AppPreferences.getInstance().setSpecialCharVersion(specialAdVersion);
						String specialAdDownloadUrl = jsonObject.optString(
								"special_char_download_url", "");
						AppPreferences.getInstance().setSpecialCharDownloadUrl(specialAdDownloadUrl);
						String bannerTip = jsonObject.optString("gold_coin_banner_tips", "");
						AppPreferences.getInstance().setGoldCoinBannerTips(bannerTip);
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}
			});
		}
	}

	/**
	 * 尝试请求音频焦点
	 */
	public void requestAudioFocus() {
		// The event is posted only when sound is enabled in preferences.
		if (AppPreferences.getInstance().isSoundEnabled()) {
			EventBus.getInstance().post("event_try_request_audio_focus", (Bundle) null);
		}
	}

	/**
	 * 更新
	 * 
	 * @param context
	 *            上下文
	 */
	public void initWallpaperStorage(Context context) {
		try {
			// If the migration throws, the network type is not saved, because both calls share one
			// try.
			StartupHelper.migrateIfNeeded(context);
			AppPreferences.getInstance().setNetworkType(NetworkUtils.getNetworkType(context));
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * 显示找回壁纸对话框
	 * 
	 * @param context
	 *            上下文
	 */
	public void showRecoverDialog(final Context context) {
		try {
			// 判断是否正在使用视频壁纸
			// 判断是否已经有引导标记
			// 查询本地缓存的视频壁纸
			if (!ActionRouter.isVideoWallpaperActive(context)
					&& !StatsTracker.isMarked("tag_recover_wallpaper_dialog_guide")) {
				List<WallpaperItem> playlist = SubscribeUserStore.getInstance()
						.getAllItems();
				final List<WallpaperItem> cachedList = new ArrayList<WallpaperItem>();
				// Keeps only playlist items whose video file exists locally, in playlist order.
				if (playlist != null && playlist.size() > 0) {
					for (int i = 0; i < playlist.size(); i++) {
						WallpaperItem item = playlist.get(i);
						if (item != null && VideoCache.hasLocalFile(item.videoUrl, item.videoId, item.identifier)) {
							cachedList.add(item);
						}
					}
				}
				if (cachedList != null && cachedList.size() > 0) {
					// 如果有缓存视频
					// 显示找回壁纸对话框
					StatsTracker.mark("tag_recover_wallpaper_dialog_guide");
					Analytics.onEvent(context, 25000904, "zs");
					RecoverWallpaperDialog dialog = new RecoverWallpaperDialog(context);
					dialog.show();
					// The listener is attached after show(). Confirm plays from the filtered list
					// captured above.
					dialog.setListener(new RecoverWallpaperDialog.Listener() {
						@Override
						public void onConfirm(View view) {
							Analytics.onEvent(context, 25000904, "hfsy");
							playRecoveredVideo(context, cachedList);
						}

						@Override
						public void onCancel(View view) {
							Analytics.onEvent(context, 25000904, "zbsy");
						}
					});
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * 播放最近的一个视频
	 * 
	 * @param context
	 *            上下文
	 * @param cachedList
	 *            缓存的视频列表
	 */
	private void playRecoveredVideo(Context context,
			List<WallpaperItem> cachedList) {
		try {
			if (cachedList != null && cachedList.size() > 0) {
				// Plays the first cached item that has a non-empty videoId, then stops. Items
				// without an id are skipped.
				for (int i = 0; i < cachedList.size(); i++) {
					WallpaperItem item = cachedList.get(i);
					if (!TextUtils.isEmpty(item.videoId)) {
						WallpaperApplier.startVideoPlay(context, item.videoUrl, item.videoThumb, item.videoId,
							item.userId, item.identifier, item.videoMd5, item.videoLenght, item.videoTitle);
						break;
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * 上传内存相关信息
	 * 
	 * @param context
	 *            上下文
	 */
	public void reportMemoryInfo(final Context context) {
		if (!AppPreferences.getInstance().isMemoryInfoReported()) {
			try {
				// The flag is set before the memory is read and uploaded, so a failure later on is
				// not retried.
				AppPreferences.getInstance().setMemoryInfoReported(true);
				ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(
						Context.ACTIVITY_SERVICE);
				ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
				activityManager.getMemoryInfo(memoryInfo);
				// The total memory is formatted on the calling thread. Only the upload runs on
				// TaskExecutor.
				final String totalMemory = Formatter.formatFileSize(context, memoryInfo.totalMem);
				TaskExecutor.execute(new Runnable() {

					@Override
					public void run() {
						ContentApi.uploadMemoryInfo(context, totalMemory);
					}
				});
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * 打开注册登陆窗口
	 * 
	 * @param context
	 *            上下文
	 * @param vo
	 *            活动跳转
	 */
	public void openRegisterInfo(Context context, ActionParams vo) {
		try {
			String title = vo.name;
			String url = vo.thumbUri;
			Intent sdkRegister = new Intent();
			sdkRegister.setClass(context, RegisterInfoActivity.class);
			sdkRegister.putExtra("url", url);
			sdkRegister.putExtra("title", title);
			// NEW_TASK lets this start from a Context that is not an Activity.
			sdkRegister.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(sdkRegister);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * 开始制作视频
	 * 
	 * @param context
	 *            上下文
     */
	public void startVideoMaker(final Context context, final int key) {
		// For a user with info, it clears the record parameters and extra from earlier sessions,
		// then starts recording with the given key.
		if (LoginManager.getInstance().hasUserInfo()) {
			VideoLibConfig.fromVideoLib = false;
			RecordParams.set("", "");
			SettingsStore.getInstance(context).setRecordExtra("");
			StartRecordActivity.startRecord(context, key);
		} else {
			// Without a network it shows a toast but still starts login.
			if (!NetworkUtils.isNetworkAvailable(context)) {
				ToastUtil2.show(
						context,
						context.getString(R.string.personal_center_no_network));
			}
			LoginHelper.loginWithListener(context, new LoginHelper.LoginListener(
					context) {

				@Override
				public void onLoginResult(int status, int errorCode) {
					super.onLoginResult(status, errorCode);
					switch (status) {
					// Status 0 reloads the user account. Recording is not started after login, so
					// the user must tap again.
					case 0:
						MainActivity.loadUserAccount(context, null);
						break;
					default:
						break;
					}
				}
			});
		}
	}
}

/*
 * Turns custom-scheme URIs whose authority carries a JSON command into app actions. handleUri
 * checks the scheme, parseAction fills a UriAction, and dispatchAction branches on its act string
 * to set wallpapers, load plugin resources or open screens. The wallpaper paths share state
 * through the VideopaperPrefs singleton and PlayStrategyHelper. The media path, apply time and
 * video id are written there before one of two things happens: an event is posted to a wallpaper
 * this package already runs, or the system live-wallpaper picker is started. The remaining static
 * helpers open detail, list and main screens from the application context, or store setting flags.
 */
package com.dalneno.videopaper.pluginlaunch;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.analytics.AnalyticsEvent;
import com.dalneno.corelib.analytics.AnalyticsReporter;
import com.dalneno.corelib.common.AppGlobals;
import com.dalneno.corelib.common.AppPaths;
import com.dalneno.corelib.common.ConfigPrefs;
import nordaria.event.EventBus;
import com.dalneno.corelib.util.FileHelper;
import com.dalneno.corelib.util.FormatUtils;
import com.dalneno.corelib.util.IntentUtils;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.util.ToastUtils;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.MainActivity;
import com.dalneno.videopaper.activity.NativeDetailActivity;
import com.dalneno.videopaper.activity.NativeSeriesDetailActivity;
import com.dalneno.videopaper.activity.SeriesDetailActivity;
import com.dalneno.videopaper.activity.SettingsActivity;
import com.dalneno.videopaper.activity.StaticWallPaperActivity;
import com.dalneno.videopaper.activity.TagSubListActivity;
import com.dalneno.videopaper.activity.TopicListActivity;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.videopaper.model.SeriesInfo;
import com.dalneno.videopaper.model.VideoInfo;
import com.dalneno.videopaper.cache.DownloadPaths;
import com.dalneno.videopaper.cache.SubscribedVideo;
import com.dalneno.videopaper.detail.VideoLauncher2;
import com.dalneno.videopaper.util.ResourceLoader;
import com.dalneno.videopaper.personalcenter.PersonalCenterMainActivity;
import com.dalneno.videopaper.service.VideoLauncher;
import com.dalneno.videopaper.service.plugin.PlayStrategyHelper;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

/**
 * 处理uri打开的操作
 */
public class UriActionHandler {
	
	/**
	 * Loads a plugin resource by resId through ResourceLoader, but only after checking that the
	 * uri file exists.
	 */
	public final static String ACTION_THIRD_PART = "intent.videopaper.third.part";
	
	public final static String ACTION_APPLY = "action.apply";

	// 打开本地列表页.
	public final static String ACTION_INTENT_LOCAL_LIST_PAGE = "intent.videopaper.local.list";
	/**
	 * Same string as ACTION_STARS_ABOUT, so both names reach the branch that forwards to
	 * MainActivity.
	 */
	public final static String ACTION_INTENT_STATS_LIST_PAGE = "intent.videopaper.stars.list";

	public final static String ACTION_INTENT_ONLINE_DETAIL_PAGE = "intent.videopaper.online.detail";
	public final static String ACTION_INTENT_THIRD_PART_ONLINE_DETAIL_PAGE = "intent.videopaper.third.part.online.detail";
	public final static String ACTION_INTENT_ONLINE_DETAIL_TOPIC_PAGE = "intent.videopaper.online.detail.topic";
	// 用文件设置静态壁纸.
	public final static String ACTION_THEME_ABOUT = "intent.videopaper.theme.about";
	// 打开首页.
	public final static String ACTION_INTENT_MAIN_PAGE = "intent.videopaper.main";

	public final static String ACTION_SETTING_ACTIVITY = "action.setting.activity";

	public final static String ACTION_STARS_ABOUT = "intent.videopaper.stars.list";

	public final static String ACTION_APPLY_STATIC_WALLPAPER = "intent.apply.static.wallpaper";

	/**
	 * 打开用户详情.
	 */
	public final static String ACTION_USER_DETAIL = "intent.user.detail";

	public final static String ACTION_VIDEO_LIST = "intent.video.list";

	public final static String ACTION_VIDEO_LIST_APPEND_CURRENT = "intent.video.list.append.current";

	public final static String ACTION_SET_SYSTEM_VIDEOPAPER = "action.set.system.videopaper";

	/**
	 * Parsed form of the JSON command. Keys absent from the JSON become empty strings or the
	 * defaults chosen in parseAction, not null; videoIds is the only field left null.
	 */
	public static class UriAction {
		public String action;
		public String name;
		public int type;
		public String resId;
		public String uri;
		public int index;
		public String identifier;
		// 静态壁纸的预览图地址.
		public String thumbUri;

		/**
		 * Passed to StaticWallPaperActivity.setStaticWallpaper by the static wallpaper action.
		 */
		public boolean showToast = false;

		// 视频列表.
		public long[] videoIds;

		/**
		 * Position in videoIds at which ACTION_VIDEO_LIST opens the detail view.
		 */
		public int startVideoIndex = 0;
		public int fromType = 0;
		/**
		 * This initializer is overwritten by parseAction, which stores 0 when dataType is absent.
		 */
		public int dataType = AnalyticsEvent.DEFAULT_DATA_TYPE;
		public int pageIndex = 0;
	}

	/**
	 * One shared interceptor for the whole process, handed out by getManager.
	 */
	private static LaunchInterceptor manager = new LaunchInterceptor();

	public static LaunchInterceptor getManager() {
		return manager;
	}

	/**
	 * 处理Uri.
	 * 
	 * @param context
	 * @param uri
	 */
	public final static void handleUri(Context context, Uri uri) {

		// Only URIs whose scheme equals the action_scheme string resource are handled; any other
		// scheme returns with no effect.
		String scheme = uri.getScheme();

		// authority部分是json格式的操作数据
		if (context.getString(R.string.action_scheme).equals(scheme)) {
			// The encoded authority goes to the JSON parser as is, and single fields are
			// URL-decoded later in parseAction. The same raw text is also passed to dispatchAction
			// so page-opening actions can forward it.
			String host = uri.getEncodedAuthority();
			UriAction action = parseAction(host);
			// Malformed JSON makes parseAction return null, so the URI is dropped silently.
			if (action == null) {
				return;
			}
			dispatchAction(context, action, host);
		}
		
	}

	/**
	 * 分配执行任务
	 * 
	 * @param context
	 * @param action
	 * @param data
	 */
	private final static void dispatchAction(Context context,UriAction action,String data){
		// A missing act key gives an empty string, which ends here. Unknown act values fall
		// through every branch and do nothing.
		if (TextUtils.isEmpty(action.action)) {
			return;
		}

		String vaction = action.action;
		if (ACTION_APPLY.equals(vaction)) {
			String path = action.uri;

			// 判断文件存不存在
			if (!FileHelper.exists(path)) {
				ToastUtils.show(context, "文件不存在");
				return;
			}

			// The playlist is reset to loop-single-video mode in two cases: on Wi-Fi only for type
			// 2, off Wi-Fi only for paths inside the themes folder. In all other cases the
			// previous playlist settings stay. Each reset ends by resetting the play strategy and
			// announcing the change.
			if (NetworkUtils.isWifiAvailable(context)) {
				if (action.type == 2) {
					VideopaperPrefs.getInstance().setVideoThemeApply(true);
					VideopaperPrefs.getInstance().setPlaylistEnabled(true);
					VideopaperPrefs.getInstance()
							.setPlaylistSequenceType(ConfigPrefs.PLAY_SEQUENCE_TYPE_LOOP_VIDEO);
					VideopaperPrefs.getInstance().clearPlaylist();
					PlayStrategyHelper.resetPlayStrategy();
					// 播放策略有变
					EventBus.send("event_playlist_change", null);
				}
			} else {
				if (path.contains("/PandaHome2/Themes/")) {
					VideopaperPrefs.getInstance().setPlaylistEnabled(true);
					VideopaperPrefs.getInstance().setVideoThemeApply(true);
					VideopaperPrefs.getInstance()
							.setPlaylistSequenceType(ConfigPrefs.PLAY_SEQUENCE_TYPE_LOOP_VIDEO);
					VideopaperPrefs.getInstance().clearPlaylist();
					PlayStrategyHelper.resetPlayStrategy();
					// 播放策略有变
					EventBus.send("event_playlist_change", null);
				}
			}

			// The strategy record receives the act string. applyVideoWithId later goes home only
			// when the current strategy identifier equals ACTION_APPLY, so the strategy must be
			// set before applyVideo runs.
			SubscribedVideo video = SubscribedVideo.create("", "", null, path,
					vaction, null, 0L, null);
			// 设置播放策略
			PlayStrategyHelper.setPlayStrategy(video);

			// 设置壁纸
			applyVideo(context, path);

		} else if(ACTION_APPLY_STATIC_WALLPAPER.equals(vaction)){
			StaticWallPaperActivity.setStaticWallpaper(context, action.thumbUri,
					action.showToast);
		}else if(ACTION_THIRD_PART.equals(vaction)){
			String uri = action.uri;
			final String id = action.resId;
			// The file check comes first so no plugin load starts for a missing file. The callback
			// receives the uri, id and action it needs once the resource loads.
			if (!FileHelper.exists(uri)) {
				ToastUtils.show(context,"文件不存在");
				return;
			}
			
			ResourceLoader.loadResourceById(context,id, new PluginLaunchCallback(context, uri, id, vaction));
		}else if(ACTION_INTENT_LOCAL_LIST_PAGE.equals(vaction)){
			ToastUtils.showLong(context,"打开本地列表");
		}else if(ACTION_INTENT_ONLINE_DETAIL_PAGE.equals(vaction)){
			// Page-opening actions do not act here; they hand the act string and the whole raw
			// JSON text to MainActivity in a bundle.
			Bundle bundle = new Bundle();
			bundle.putString("action", vaction);
			bundle.putString("data", data);

			openMainWithEvent(bundle);
		}else if(ACTION_INTENT_ONLINE_DETAIL_TOPIC_PAGE.equals(vaction)){
			Bundle bundle = new Bundle();
			bundle.putString("action", vaction);
			bundle.putString("data", data);

			openMainWithEvent(bundle);
		}else if(ACTION_INTENT_THIRD_PART_ONLINE_DETAIL_PAGE.equals(vaction)){
			Bundle bundle = new Bundle();
			bundle.putString("action", vaction);
			bundle.putString("data", data);

			openMainWithEvent(bundle);
		}else if(ACTION_INTENT_MAIN_PAGE.equals(vaction)){
			Bundle bundle = new Bundle();
			bundle.putString("action", vaction);
			bundle.putString("data", data);

			openMainWithEvent(bundle);
		}else if(ACTION_THEME_ABOUT.equals(vaction)){
			setWallpaperFromFile(context, action.uri);
		}else if(ACTION_INTENT_STATS_LIST_PAGE.equals(vaction)){
			Bundle bundle = new Bundle();
			bundle.putString("action", vaction);
			bundle.putString("data", data);

			openMainWithEvent(bundle);
		}else if(ACTION_USER_DETAIL.equals(vaction)){
			try {
				// resId must be a decimal user id. An empty or non-numeric value throws, and the
				// action is skipped after logging.
				long userId = Long.parseLong(action.resId);
				PersonalCenterMainActivity.launch(context, userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (ACTION_VIDEO_LIST.equals(vaction)) {
			// videoIds is null here when the JSON had no usable ids.
			VideoLauncher2.launchVideoDetailAt(context, action.videoIds,
					action.startVideoIndex, action.fromType);
		}else if (ACTION_VIDEO_LIST_APPEND_CURRENT.equals(vaction)) {
			// 0 means no current video could be determined, so the custom theme page opens with an
			// empty id list.
			long id = getCurrentVideoId();
			if (id != 0) {
				VideoLauncher2.launchCustomThemeDetail(context, new long[] { id },
						action.fromType);
			} else {
				VideoLauncher2.launchCustomThemeDetail(context, new long[0],
						action.fromType);
			}

		}else if(ACTION_SET_SYSTEM_VIDEOPAPER.equals(vaction)){
			// Only opens the system live-wallpaper picker; no media path is stored first.
			launchLiveWallpaper(context, "");
		}else if(ACTION_SETTING_ACTIVITY.equals(vaction)){
			Intent intent = new Intent(context, SettingsActivity.class);
			IntentUtils.startIntentSafely(context, intent);
		}
	}

	/**
	 * 获取当前的播放的id
	 * 
	 * @return
	 */
	public static long getCurrentVideoId() {

		// The play strategy's videoId wins, and without one the last id stored by applyVideoWithId
		// is used. A null, empty or non-numeric value throws inside the try and leaves 0. For
		// example, a strategy id of "abc" returns 0 rather than falling back to the stored id.
		SubscribedVideo video = PlayStrategyHelper.getPlayStrategy();

		long l = 0;
		try {
			if (video != null && !TextUtils.isEmpty(video.videoId)) {
				l = Long.parseLong(video.videoId);
			} else {
				l = Long.parseLong(VideopaperPrefs.getInstance()
						.getLatestMediaVideoId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return l;
	}

	/**
	 * 解析url
	 * 
	 * @param al
	 * @return
	 */
	public final static UriAction parseAction(String al) {

		try {
			// A JSON syntax error lands in the outer catch and returns null. Missing keys are read
			// with opt methods and do not throw.
			JSONObject object = new JSONObject(al);
			UriAction action = new UriAction();
			action.action = object.optString("act");
			action.name = object.optString("name");
			// type and index default to -1 when absent, while the ints read further down default
			// to 0.
			action.type = object.optInt("type", -1);
			action.resId = object.optString("resId");
			action.uri = object.optString("uri");
			action.index = object.optInt("index", -1);
			action.identifier = object.optString("identifier");

			// uri, thumbUri and name are URL-decoded as UTF-8, so %2Fsdcard%2Fa.mp4 becomes
			// /sdcard/a.mp4. If decoding fails, the raw text is kept.
			if (!TextUtils.isEmpty(action.uri)) {
				try {
					action.uri = URLDecoder.decode(action.uri, "utf-8");

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			action.thumbUri = object.optString("thumbUri");
			if (!TextUtils.isEmpty(action.thumbUri)) {
				try {
					action.thumbUri = URLDecoder.decode(action.thumbUri, "utf-8");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (!TextUtils.isEmpty(action.name)) {
				try {
					action.name = URLDecoder.decode(action.name, "UTF-8");

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			action.showToast = object.optBoolean("showToast", false);

			// 视频列表.
			String videoListIdString = object.optString("videoIds");

			if (!TextUtils.isEmpty(videoListIdString)) {
				// Ids are comma-separated. A piece that is not a number leaves 0 in its slot, so
				// "12,abc,7" gives {12, 0, 7}.
				String array[] = videoListIdString.split(",");
				long[] ids = new long[array.length];
				for (int i = 0; i < array.length; i++) {
					try {
						ids[i] = Long.parseLong(array[i]);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				// split drops trailing empty strings, so input such as "," yields a zero-length
				// array and videoIds stays null.
				if (ids.length > 0) {
					action.videoIds = ids;
				}
			}

			// Absent keys give 0 here, which also replaces the field initializers.
			action.startVideoIndex = object.optInt("startVideoIndex");
			action.fromType = object.optInt("fromType");

			action.dataType = object.optInt("dataType");

			action.pageIndex = object.optInt("pageIndex");

			return action;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 打开页面
	 * 
	 * @param type
	 * @param title
	 * @param remoteUrl
	 * @param thumbpath
	 * @param localPath
	 */
	public static void openResource(int type, String title, String remoteUrl,
			String thumbpath, String localPath) {
		try {

			// type picks the screen. 2 opens a series with localPath as its id, 4 opens a tag
			// sub-list with localPath as tag ids, and anything else treats localPath as a numeric
			// video id.
			if (2 == type) {
				Intent intent = new Intent();
				intent.setClass(AppGlobals.getApplicationContext(),
						SeriesDetailActivity.class);
				intent.putExtra("extra_series_id", localPath);
				intent.putExtra("extra_title", title);

				IntentUtils.startActivity(AppGlobals.getApplicationContext(), intent);

			} else if (4 == type) {
				Intent intent = new Intent();
				intent.setClass(AppGlobals.getAppContext(),
						TagSubListActivity.class);

				intent.putExtra("extra_tag_ids", localPath);
				intent.putExtra("extra_tag_name", title);
				intent.putExtra("extra_tag_stars_list", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				IntentUtils.startActivity(AppGlobals.getAppContext(), intent);

			} else {
				
				long itemId = 0;
				try {
					// A missing or non-numeric localPath gives 0, which shows the not-found toast
					// instead of launching.
					itemId = FormatUtils.parseLong(localPath, 0L);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (itemId > 0) {
					VideoLauncher2.launchVideoDetail(AppGlobals.getAppContext(),
							itemId, false);
				} else {
					ToastUtils.show(AppGlobals.getAppContext(),
							"找不到该资源信息！");
				}
				
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 打开页面
	 * 
	 * @param id
	 *            视频id
	 */
	public static void openResourceById(String id) {

		try {
			long itemId = 0;
			try {
				// Same numeric check as the default branch of openResource: ids of 0 or below show
				// the not-found toast.
				itemId = FormatUtils.parseLong(id, 0L);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (itemId > 0) {
				VideoLauncher2.launchVideoDetail(AppGlobals.getAppContext(),
						itemId, false);
			} else {
				ToastUtils.show(AppGlobals.getAppContext(),
						"找不到该资源信息！");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 打开本地的列表页面
	 * 
	 * @param type
	 * @param title
	 * @param remoteUrl
	 * @param thumbpath
	 * @param series_id
	 */
	public static void openVideoList(int type, String title, String remoteUrl,
			String thumbpath, String series_id, List<VideoInfo> datas,
			VideoInfo locationVideo, int type1, String title2, int fromType) {

		try {

			Intent intent = new Intent();
			// type 2 opens the series screen keyed by series_id. Any other type hands the video
			// list and the located item to the search view.
			if (2 == type) {
				intent.setClass(AppGlobals.getApplicationContext(),
						SeriesDetailActivity.class);
				intent.putExtra("extra_series_id", series_id);
				intent.putExtra("extra_title", title);

				IntentUtils.startActivity(AppGlobals.getAppContext(), intent);
			} else {
				VideoLauncher2.launchVideoSearch(AppGlobals.getAppContext(),
						datas, locationVideo, type1, title2, fromType);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 打开专题或者系列详情.
	 * 
	 * @param type
	 * @param title
	 * @param resId
	 * @param identifier
	 * @param path
	 */
	public static void openNativeDetail(int type, String title,
			String resId, String identifier, String path) {
		try {
			Intent intent = new Intent();

			// type 2 opens the native series page keyed by resId and identifier. Every other type
			// opens the single detail page, which also receives the local path.
			if (2 == type) {
				intent.setClass(AppGlobals.getApplicationContext(),
						NativeSeriesDetailActivity.class);
				intent.putExtra("extra_series_id", resId);
				intent.putExtra("extra_series_identifier",
						identifier);
				intent.putExtra("extra_title", title);
			} else {
				intent.setClass(AppGlobals.getApplicationContext(),
						NativeDetailActivity.class);
				intent.putExtra("extra_title", title);
				intent.putExtra("extra_identifier",
						identifier);
				intent.putExtra("extra_res_id", resId);
				intent.putExtra("extra_local_path", path);
			}
			IntentUtils.startActivity(AppGlobals
					.getApplicationContext(), intent);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * 设置某一集.
	 * <p>
	 * 
	 * @param context
	 * @param seriesId 系列id.
	 * @param episodeIdentifier 集id.
	 * @param itemId
	 */
	public static void applySeriesEpisode(Context context, String seriesId,
			String episodeIdentifier, long itemId) {
		
		// Below Jelly Bean nothing is applied or reported.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return;
		}
		AnalyticsReporter.report(context, 10000005, "series");

		String identifier = DownloadPaths.resolveSeriesPath(seriesId,
				episodeIdentifier, true);
		// The first episode in list order whose file DownloadPaths reports as ready is applied. If
		// the series info is missing or empty, or no episode is ready, the method returns before
		// touching any prefs.
		SeriesInfo seriesInfo = DownloadPaths.loadSeriesInfo(identifier);
		String seriesPath = null;
		if (seriesInfo != null && seriesInfo.videos != null
				&& !seriesInfo.videos.isEmpty()) {
			int size = seriesInfo.videos.size();
			for (int i = 0; i < size; i++) {
				VideoInfo ep = seriesInfo.videos.get(i);
				if (ep != null) {
					String path = seriesInfo.basePath;
					if (DownloadPaths
							.isEpisodeReady(path, ep.identifier, ep.downloadUrl)) {
						seriesPath = DownloadPaths.getEpisodePath(
								seriesInfo.basePath, ep.identifier,
								ep.downloadUrl);
						break;
					}
				}
			}

			if (TextUtils.isEmpty(seriesPath)) {
				return;
			}
		} else {
			return;
		}

		// 记录当前系列id+集id.
		VideopaperPrefs.getInstance().setCurrentSeriesIdAndIdentifier(
				seriesId + "_"
						+ episodeIdentifier);
		// The key stored just above joins the two ids with an underscore, so series 42 and episode
		// ep3 give 42_ep3.
		VideopaperPrefs.getInstance().setPendingMediaPath(seriesPath);
		VideopaperPrefs.getInstance().setLastVideoApplyTime(
				System.currentTimeMillis());
		VideopaperPrefs.getInstance().setLatestMediaPath(seriesPath);

		boolean usingVideoPaper = false;
		// If this package already owns the live wallpaper, the running wallpaper gets the path by
		// event and the user is sent home. Otherwise the system picker is opened.
		WallpaperInfo info = WallpaperManager.getInstance(context)
				.getWallpaperInfo();
		if (info != null) {
			String name = info.getPackageName();
			if (context.getPackageName().equals(name)) {
				usingVideoPaper = true;
			}
		}

		if (usingVideoPaper) {
			Bundle bundle = new Bundle();
			bundle.putString("data", seriesPath);
			EventBus.getInstance().post(
					"event_apply_videopaper",
					bundle);

			goHome();
		} else {
			launchLiveWallpaper(context, seriesPath);
		}
	}

	/**
	 * 是否已激活Videopaper.
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isVideoPaperActive(Context context) {

		WallpaperInfo info = WallpaperManager.getInstance(
				context).getWallpaperInfo();
		if (info != null) {
			String name = info.getPackageName();
			// Both conditions are required: this package must own the current live wallpaper, and
			// VideoLauncher.pluginReady must be set.
			if (context.getPackageName().equals(name) && VideoLauncher.pluginReady) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 应用Video.
	 * 
	 * @param context
	 * @param path
	 */
	public static void applyVideo(Context context, String path) {
		// Passes a null id, which applyVideoWithId then stores as the latest video id.
		applyVideoWithId(context, path, null);
	}

	/**
	 * 应用Video并记录视频id
	 * 
	 * @param context
	 * @param path
	 * @param identifier
	 *            视频id
	 */
	public static void applyVideoWithId(Context context, String path,
			final String identifier) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			return;
		}
		AnalyticsReporter.report(context, 10000005, "unit");

		// 非系列
		VideopaperPrefs.getInstance().setCurrentSeriesIdAndIdentifier("");

		// These are the same pref writes as in applySeriesEpisode, plus the video id.
		// getCurrentVideoId reads that id when no play strategy id exists.
		VideopaperPrefs.getInstance().setPendingMediaPath(path);
		VideopaperPrefs.getInstance().setLastVideoApplyTime(
				System.currentTimeMillis());
		VideopaperPrefs.getInstance().setLatestMediaPath(path);
		VideopaperPrefs.getInstance().setLatestMediaVideoId(identifier);

		boolean usingVideoPaper = false;
		WallpaperInfo info = WallpaperManager.getInstance(
				context).getWallpaperInfo();
		if (info != null) {
			String name = info.getPackageName();
			if (context.getPackageName().equals(name)) {
				usingVideoPaper = true;
			}
		}

		if (usingVideoPaper) {
			Bundle bundle = new Bundle();
			bundle.putString("data", path);
			bundle.putString("videoId", identifier);

			EventBus.getInstance().post(
					"event_apply_videopaper", bundle);

			// 设置壁纸操作
			SubscribedVideo video = PlayStrategyHelper.getPlayStrategy();
			// Going home happens only when the current strategy identifier equals ACTION_APPLY.
			// Other callers stay on their current screen after the event.
			if (video != null
					&& ACTION_APPLY.equals(video.identifier)) {
				goHome();
			}

		} else {
			launchLiveWallpaper(context, path);
		}
	}

	/**
	 * 启动videoPaper, 并记录预览图地址.
	 */
	public static void launchLiveWallpaperWithId(Context context, String path,
			String previewUrl) {
		// Unlike launchLiveWallpaper, this stores the pending path and preview URL before the
		// picker opens.
		VideopaperPrefs.getInstance().setPendingMediaPath(path);
		VideopaperPrefs.getInstance().setLatestPreviewUrl(previewUrl);

		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// First tries the direct preview of this app's VideoLauncher wallpaper. If no activity
			// handles that, the same intent is retried as the general live-wallpaper chooser, and
			// if that fails too, a toast runnable is posted.
			intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(
					WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(AppGlobals
							.getApplicationContext(), VideoLauncher.class));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				context.startActivity(intent);
			} catch (Exception e1) {
				AppGlobals.post(new UnsupportedWallpaperToast());
			}
		}
	}

	/**
	 * 启动videoPaper.
	 * 
	 */
	public static void launchLiveWallpaper(Context context, String path) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// Same two-step fallback as launchLiveWallpaperWithId, with its own toast runnable on
			// final failure.
			intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			intent.putExtra(
					WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
					new ComponentName(AppGlobals
							.getApplicationContext(), VideoLauncher.class));
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
				context.startActivity(intent);
			} catch (Exception e1) {
				AppGlobals.post(new UnsupportedWallpaperToastAlt());
			}
		}
	}
	
	/**
	 * 设置声音开关.
	 * 
	 * @param enabled
	 */
	public static void setSoundEnabled(Context context,boolean enabled) {
		try {
			// Stores the flag, then posts the sound-switch event. A failure in either step is only
			// logged.
			VideopaperPrefs.getInstance().setSoundEnabled(enabled);
			EventBus.getInstance().post(
					"event_sound_switcher_changed", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 声音开关.
	 *
	 * @param enabled
	 */
	public static void setSoundSwitchEnabled(Context context,boolean enabled) {
		try {

			// Posts the same event name as setSoundEnabled, so the same listeners react to both
			// flags.
			VideopaperPrefs.getInstance().setSoundSwitchEnabled(enabled);
			EventBus.getInstance().post(
					"event_sound_switcher_changed", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Wifi下自动更新开关.
	 * 
	 * @param enabled
	 */
	public static void setWifiAutoUpdateEnabled(Context context,boolean enabled) {
		try {
			// The flag is only stored; unlike the sound switches, no event is posted.
			VideopaperPrefs.getInstance().setWifiAutoEnable(enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置优质版开关.
	 * 
	 * @param enabled
	 */
	public static void setHighQualityEnabled(Context context,boolean enabled) {
		try {
			VideopaperPrefs.getInstance().setHighQualityEnabled(enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 设置评论权限.
	 * 
	 * @param allowed
	 */
	public static void setCommentPermissionAllowed(Context context,boolean allowed) {
		try {
			VideopaperPrefs.getInstance().setCommentPermissionAllowed(allowed);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 重置静态壁纸.
	 */
	public static void refreshWallpaperBitmap() {
		try {
			WallpaperManager mgr = WallpaperManager
					.getInstance(AppGlobals.getAppContext());
			WallpaperInfo info = mgr.getWallpaperInfo();
			// 仅在当前是本应用的动态壁纸时刷新
			if (info == null
					|| !AppGlobals.getAppPackageName().equals(
							info.getPackageName())) {
				return;
			}
			// Only a BitmapDrawable is written back. Its bitmap is set again as the wallpaper,
			// sized to the screen width and height, with offset steps of 1.0.
			Drawable drawable = mgr.getDrawable();
			if (drawable instanceof BitmapDrawable) {
				try {
					mgr.setBitmap(((BitmapDrawable) drawable).getBitmap());
					mgr.suggestDesiredDimensions(
							ScreenUtils
									.getScreenWidth(AppGlobals
											.getAppContext()),
							ScreenUtils
									.getScreenHeight(AppGlobals
											.getAppContext()));
					mgr.setWallpaperOffsetSteps(1.0f, 1.0f);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 回到主屏.
	 */
	public static void goHome() {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Targets the configured launcher package when it is installed; otherwise the system
		// resolves the home intent.
		if (NetworkUtils.isPackageInstalled(AppGlobals.getAppContext(),AppPaths.launcherPackage)) {
			i.setPackage(AppPaths.launcherPackage);
		}
		IntentUtils.startActivity(AppGlobals.getAppContext(), i);
	}
	
	/**
	 * 打开应用中心，选中tab.
	 * 
	 * @param category
	 */
	public static void openMainActivity(int category) {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClass(AppGlobals.getAppContext(),
				MainActivity.class);
		// category is passed through as the tab to select in MainActivity.
		i.putExtra("extra_select_tab", category);
		IntentUtils.startActivity(AppGlobals.getAppContext(), i);
	}

	/**
	 * 打开应用中心
	 * 
	 * @param bundle
	 */
	public static void openMainWithEvent(Bundle bundle) {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setClass(AppGlobals.getAppContext(),
				MainActivity.class);
		i.putExtra("extra_action_event", bundle);
		IntentUtils.startActivity(AppGlobals.getAppContext(), i);
	}
	
	/**
	 * Does nothing for an empty path, a missing file or a file BitmapFactory cannot decode. The
	 * bitmap is recycled once setBitmap returns.
	 */
	public static void setWallpaperFromFile(Context context,String path) {
		try {
			if (!TextUtils.isEmpty(path)) {
				Bitmap bitmap = null;
				if (new File(path).exists()) {
					bitmap = BitmapFactory.decodeFile(path);
				}
	
				if (bitmap != null) {
					WallpaperManager mgr = WallpaperManager.getInstance(context);
					mgr.setBitmap(bitmap);
					
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
	
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Starts from the application context rather than an Activity, which is why the new-task flag
	 * is added.
	 */
	public static void openTopicList(String tagName, String tagId) {
		Intent intent = new Intent();
		intent.setClass(AppGlobals.getAppContext(),
				TopicListActivity.class);
		intent.putExtra("extra_tag_name", tagName);
		intent.putExtra("extra_tag_id", tagId);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		IntentUtils.startActivity(AppGlobals.getAppContext(), intent);
	}

}

/*
 * Runs a rotating lock-screen background through a lazily created singleton. A wallpaper URL list
 * comes from the server, and its JSON is cached in an InfoStore. That list is merged with whatever
 * ensureCollectDir returns into pathList, optionally shuffled, and the index is restored from the
 * path saved under SETTINGS_LOCK_BACKGROUND_CHANGE_INDEX_NEW. getBackground loads the current
 * image. prepareBackground and preloadBackground load a neighbouring usable path into pendingInfo,
 * and applyPending promotes it to currentInfo and persists its path. Image loads are posted to the
 * Handler, and the loading flag makes later prepare and preload calls return early while work is
 * in flight.
 */
package com.baidu.screenlock.core.lock.lockcore.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;

import com.baidu.screenlock.LockAPI;
import com.baidu.screenlock.core.common.model.NetworkPolicy;
import com.baidu.screenlock.core.common.model.SortOrder;
import com.baidu.screenlock.core.common.model.WallpaperItem;
import com.nd.hilauncherdev.kitset.util.LockFileUtil;
import com.nd.hilauncherdev.kitset.util.LockStringUtil;
import com.nd.hilauncherdev.kitset.util.LockTelephoneTool;
import com.nd.hilauncherdev.kitset.util.LockThreadUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;

import nordaria.item.AppItem;
import nordaria.cache.ImageLoader;
import nordaria.cache.InfoStore;
import nordaria.io.CryptoUtil;
import nordaria.lockscreen.ListShuffler;
import nordaria.log.ErrorLogger;
import nordaria.path.PathHelper;
import nordaria.api5.LockServerApi;
import nordaria.config.SettingsStore;
import nordaria.analytics.DailyChecker;
import nordaria.config3.StoragePaths;
import nordaria.netparams.ApiListResult;
import nordaria.wallpaper.WallpaperListParser;

/**
 * 锁屏背景帮助类
 *
 */
public class BackgroundManager {
	/**
	 * Cache directory for network wallpapers; isUsable, getSavedBackgroundPath and loadDrawable
	 * all look up URLs here.
	 */
	static final String WALLPAPER_CACHE_DIR = StoragePaths.DIR_WALLPAPER_CHCHANGING_NET;

	final String TAG = BackgroundManager.class.getSimpleName();
	/**
	 * 缓存名称
	 */
	final String prefsName = "LockBackgroundInfo";
	/**
	 * 缓存key
	 */
	final String infoKey = "Background_Info_Key";

	/**
	 * Candidate backgrounds, each either an http URL or a local file path; applyResult rebuilds it
	 * under the instance lock, which loadAdjacent also holds while indexing it.
	 */
	ArrayList<String> pathList = new ArrayList<String>();
	ImageLoader imageLoader = new ImageLoader(false);
	/**
	 * Bound to the looper of the thread that first calls getInstance; loadDrawable posts to it, so
	 * image loads and their callbacks start on that thread.
	 */
	Handler handler = new Handler();

	/**
	 * currentInfo is the background in use; pendingInfo is a preloaded neighbour that stays unused
	 * until applyPending promotes it.
	 */
	AppItem currentInfo = null;
	AppItem pendingInfo = null;
	BackgroundInfo currentDesc = null;
	BackgroundInfo fallbackInfo = null;

	/**
	 * currentIndex is the position of currentInfo in pathList; tempIndex is the position of the
	 * candidate loadAdjacent chose, which applyPending commits.
	 */
	int currentIndex = 0;
	int tempIndex = 0;
	/**
	 * Set in prepareBackground's worker and in loadDrawable, and cleared when an image arrives or
	 * the list is rebuilt; while true, prepareBackground and preloadBackground return at once.
	 */
	boolean loading = false;

	InfoStore infoCache;

	public interface Callback2 {
		public void onResult(AppItem info);
	}

	/**
	 * Creates the single instance on first call; later calls return the same object and its shared
	 * state.
	 */
	public static BackgroundManager getInstance() {
		if (instance == null)
			instance = new BackgroundManager();
		return instance;
	}

	static BackgroundManager instance = null;

	private BackgroundManager() {
		infoCache = new InfoStore(prefsName);
	}

	/**
	 * Starts an asynchronous list refresh, so pathList may still hold the previous list here.
	 * Because loadDrawable only posts work, the value returned is currentInfo as it was before any
	 * load started here; the new image arrives through the callback. When something is already
	 * shown, this call only refreshes the list.
	 */
	public AppItem getBackground(Context context, Callback2 callback) {
		refreshList(context, false);
		if (currentInfo == null) {
			String path = SettingsStore.getInstance(context).getString(
					"SETTINGS_LOCK_BACKGROUND_CHANGE_INDEX_NEW", null);
			// With no saved path, falls back to entry 0; on an empty list, path stays null and
			// isUsable rejects it, so prepareBackground runs instead.
			if (path == null) {
				if (pathList != null && pathList.size() > 0) {
					currentIndex = 0;
					path = pathList.get(currentIndex);
				}
			}
			if (isUsable(context, path)) {
				final String temp = path;
				loadDrawable(path, new Callback2() {
					@Override
					public void onResult(AppItem info) {
						currentInfo = info;
						if (PicDescRegistry.LOCK_PICS_DESC_MAP != null)
							currentDesc = PicDescRegistry.LOCK_PICS_DESC_MAP
									.get(temp);
						if (callback != null)
							callback.onResult(info);
					}
				});
			} else {
				prepareBackground(context, false, callback);
			}
		}
		return currentInfo;
	}

	/**
	 * On Xiaomi with a non-empty list, the swap only happens once the interval in
	 * shouldRefreshXiaomi has passed; otherwise the pending image stays queued.
	 */
	public void applyPending(Context context) {
        if(LockAPI.isXiaomi() && pathList.size() > 0){
            if(!shouldRefreshXiaomi(context))
                return;
        }
		// The bound check covers a list rebuilt to a shorter length after the candidate was
		// chosen.
		if (pendingInfo != null && tempIndex<pathList.size()) {
			currentInfo = pendingInfo;
			pendingInfo = null;
			currentIndex = tempIndex;
			String path = pathList.get(currentIndex);
			// Storing the path rather than the index lets restoreIndex find the same picture after
			// the list is refetched or shuffled.
			SettingsStore.getInstance(context).putString(
					"SETTINGS_LOCK_BACKGROUND_CHANGE_INDEX_NEW", path);
		}
	}

	public void clearPending() {
		if (pendingInfo != null) {
			pendingInfo = null;
		}
	}

	public boolean isPlayEnabled(Context context) {
		return SettingsStore.getInstance(context).getBoolean(
				"SETTINGS_LOCK_BACKGROUND_PLAY_FLAG", true);
	}

	public void setPlayEnabled(Context context, boolean enabled) {
		SettingsStore.getInstance(context).putBoolean(
				"SETTINGS_LOCK_BACKGROUND_PLAY_FLAG", enabled);
	}
	
	/**
	 * Returns without work while loading, and hands back an already preloaded candidate.
	 * Otherwise, on a worker thread, it tries the next usable path without wrapping. If there is
	 * none, it clears the saved path, refreshes the list and starts over from the first entry.
	 */
	public void prepareBackground(final Context context, final boolean refresh, final Callback2 callback) {
		if (loading)
			return;
		if (pendingInfo != null) {
			if (callback != null)
				callback.onResult(pendingInfo);
			return;
		}
		LockThreadUtil.executeMore(new Runnable() {
			@Override
			public void run() {
				try {
					loading = true;
					if (loadAdjacent(context, false, refresh, callback))
						return;
					if (pathList.size() != 0) {
						SettingsStore.getInstance(context).putString(
								"SETTINGS_LOCK_BACKGROUND_CHANGE_INDEX_NEW",
								null);// 切换图片为空
						// refreshList is asynchronous, so the code below still sees the old
						// pathList; the saved path was just cleared, so loadFirst normally runs.
						refreshList(context, true);
						loading = false;
						if (SettingsStore.getInstance(context).getString(
								"SETTINGS_LOCK_BACKGROUND_CHANGE_INDEX_NEW",
								null) == null) {
								loadFirst();
						} else {
							loadAdjacent(context, false, refresh, callback);
						}
					} else {
						notifyEmpty();
					}
				} catch (Exception e) {
					ErrorLogger.logException(e);
				}
			}

			private void loadFirst() {
				if (pathList != null && pathList.size() > 0) {
					currentIndex = 0;
					final String path = pathList.get(currentIndex);
					loadDrawable(path, new Callback2() {
						@Override
						public void onResult(AppItem info) {
							currentInfo = info;
							if (PicDescRegistry.LOCK_PICS_DESC_MAP != null)
								currentDesc = PicDescRegistry.LOCK_PICS_DESC_MAP
										.get(path);
							if (callback != null)
								callback.onResult(info);
						}
					});
				} else {
					notifyEmpty();
				}
			}

			private void notifyEmpty() {
				if (callback != null)
					callback.onResult(null);
			}
		});
	}

	/**
	 * Steps backward with wraparound to preload the previous picture. It clears loading only when
	 * no candidate exists, because a started load clears it itself.
	 */
	public void preloadBackground(final Context context, final Callback2 callback) {
		if (loading)
			return;
		if (pendingInfo != null) {
			if (callback != null)
				callback.onResult(pendingInfo);
			return;
		}
		LockThreadUtil.executeMore(new Runnable() {
			@Override
			public void run() {
				try {
					if (!loadAdjacent(context, true, true, callback))
						loading = false;
				} catch (Exception e) {
					ErrorLogger.logException(e);
				}
			}
		});
	}

	/**
	 * 预加载背景
	 */
	private synchronized boolean loadAdjacent(Context context, boolean previous,
			boolean repeat, final Callback2 callback) {
		// Walks from currentIndex one step at a time in the given direction, skipping unusable
		// paths. For example, with 3 entries and currentIndex 2 going forward, repeat wraps to 0,
		// while without repeat the index reaches 3 and the method returns false. An empty list
		// returns false in both directions.
		if (pathList.size() == 0)
			refreshList(context, false);
		// tempIndex is shared state: applyPending later commits whatever this search left in it.
		tempIndex = currentIndex;
		String path;
		while (true) {
			if (previous) {
				tempIndex--;
				if (repeat && tempIndex < 0)
					tempIndex = pathList.size() - 1;
			} else {
				tempIndex++;
				if (repeat && tempIndex > pathList.size() - 1)
					tempIndex = 0;
			}
			if (tempIndex >= pathList.size() || tempIndex < 0)
				return false;
			path = pathList.get(tempIndex);
			if (isUsable(context, path))
				break;
		}
		// True means a load was posted, not finished; pendingInfo is set only when the image
		// callback fires.
		loadDrawable(path,
                new Callback2() {
                    @Override
                    public void onResult(AppItem info) {
                        pendingInfo = info;
                        if (callback != null)
                            callback.onResult(pendingInfo);
                    }
                });
		return true;
	}

	/**
	 * Online refresh requires all three: refresh enabled, play enabled and a network allowed by
	 * the policy.
	 */
	public boolean canRefreshOnline(Context context) {
		if (!SettingsStore.getInstance(context)
				.isRefreshEnabled())
			return false;
		if (!isPlayEnabled(context))
			return false;
		return isNetworkUsable(context);
	}

	/**
	 * 判断背景是否有效
	 */
	private boolean isUsable(Context context, String path) {
		// A URL counts as usable only when refresh is enabled and either the network policy allows
		// access or a cached copy exists. A local path needs an existing file and local wallpapers
		// enabled. A null path is never usable.
		boolean result = false;
		if (path == null)
			return false;
		if (path.startsWith("http")) {
			if (!SettingsStore.getInstance(context)
					.isRefreshEnabled())
				return false;
			result = isNetworkUsable(context) || ImageLoader.isCached(path, WALLPAPER_CACHE_DIR);
		} else {
			if (!LockFileUtil.isFileExits(path))
				return false;
			result = SettingsStore.getInstance(context)
					.isLocalEnabled();
		}
		return result;
	}
	
	/**
	 * Returns the saved path when it is an existing file; otherwise its cached copy in the
	 * wallpaper cache; otherwise null. A blank saved string is returned unchanged.
	 */
	public static String getSavedBackgroundPath(Context context) {
		String path = SettingsStore.getInstance(context).getString(
				"SETTINGS_LOCK_BACKGROUND_CHANGE_INDEX_NEW", null);
		if (path != null && !path.trim().equals("")) {
			if (!LockFileUtil.isFileExits(path)) {
				path = PathHelper.resolveCachedPath(path, WALLPAPER_CACHE_DIR);
				if (!LockFileUtil.isFileExits(path)) {
					path = null;
				}
			}
		}
		return path;
	}

	/**
	 * ImageLoader can hand back the drawable directly, as a non-null d, or later through
	 * imageLoaded. Both routes wrap it in an AppItem with the drawable as icon and the path as
	 * title, and clear loading.
	 */
	private void loadDrawable(final String path, final Callback2 callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				loading = true;
				Drawable d = imageLoader.load(path,
						false, null, WALLPAPER_CACHE_DIR, false,
						new ImageLoader.LoadCallback() {
							@Override
							public void imageLoaded(Drawable drawable,
									String path) {
								try {
									loading = false;
									if (callback != null) {
										AppItem info = new AppItem();
										info.icon = drawable;
										info.title = path;
										callback.onResult(info);
									}
								} catch (Exception e) {
									ErrorLogger.logException(e);
								}
							}
						});
				if (d != null) {
					loading = false;
					if (callback != null) {
						AppItem info = new AppItem();
						info.icon = d;
						info.title = path;
						callback.onResult(info);
					}
				}
			}
		});
	}

	/**
	 * Re-aligns the indices after the list is rebuilt. pendingInfo is always dropped because its
	 * index no longer matches. If the saved path is gone, it resets to entry 0 and clears both
	 * currentInfo and the saved path.
	 */
	private void restoreIndex(Context context) {
		loading = false;
		String path = SettingsStore.getInstance(context).getString(
				"SETTINGS_LOCK_BACKGROUND_CHANGE_INDEX_NEW", null);
		if (pathList != null && pathList.size() > 0) {
			for (int i = 0; i < pathList.size(); i++) {
				String temp = pathList.get(i);
				if (temp == null)
					continue;
				if (temp.equals(path)) {
					currentIndex = i;
					tempIndex = currentIndex;
					pendingInfo = null;
					return;
				}
			}
		}
		currentIndex = 0;
		tempIndex = currentIndex;
		pendingInfo = null;
		currentInfo = null;
		pendingInfo = null;
		SettingsStore.getInstance(context).putString(
				"SETTINGS_LOCK_BACKGROUND_CHANGE_INDEX_NEW", null);// 切换图片为空
	}

	/**
	 * Returns immediately; pathList changes later, when the AsyncTask posts its result.
	 */
	public void refreshList(Context context, boolean force) {
		fetchListAsync(context, force, false);
		return;
	}
	/**
	 * The network fetch runs in doInBackground, and the list is rebuilt in onPostExecute on the
	 * main thread. ignorePolicy lets the fetch run even when canRefreshOnline is false.
	 */
	public void fetchListAsync(final Context context, final boolean force, final boolean ignorePolicy) {
		new AsyncTask<Void, Void, ArrayList<String>>() {
			@Override
			protected ArrayList<String> doInBackground(Void... params) {
				return fetchInBackground(params);
			}
			@Override
			protected void onPostExecute(ArrayList<String> result) {
				applyResult(result);
			}
			
			protected ArrayList<String> fetchInBackground(Void... params) {
				return fetchRemoteList(context, force, ignorePolicy);
			}
			
			protected void applyResult(ArrayList<String> remoteList) {
				super.onPostExecute(remoteList);
				ArrayList<String> collectList = ensureCollectDir(context);
				synchronized (BackgroundManager.this) {
				pathList.clear();
				if (remoteList != null)
					pathList.addAll(remoteList);
				if (collectList != null)
					pathList.addAll(collectList);
				// ROUND replaces pathList with a shuffled list; any other order, including a
				// missing one that defaults to ORDER, keeps the fetched order.
				SortOrder order = SettingsStore.getInstance(context).getSortOrder();
				if (order == null)
					order = SortOrder.ORDER;
				switch (order) {
					case ROUND:
						pathList = ListShuffler.shuffleList(pathList);
						break;
					default:
						break;
				}

				// Called inside the lock so that loadAdjacent never pairs the new list with a
				// stale index.
				restoreIndex(context);
				}
			}
		}.execute();
	}

	/**
	 * A missing policy defaults to WIFI; DISABLE always yields false, and ALL accepts any
	 * available network.
	 */
	public static boolean isNetworkUsable(Context context) {
		boolean result = false;
		NetworkPolicy policy = SettingsStore.getInstance(context)
				.getNetworkPolicy();
		if (policy == null)
			policy = NetworkPolicy.WIFI;
		switch (policy) {
		case DISABLE:
			break;
		case WIFI:
			result = LockTelephoneTool.isWifiEnable(context);
			break;
		case ALL:
			result = LockTelephoneTool.isNetworkAvailable(context);
			break;
		}
		return result;
	}
	
	/**
	 * Uses the cached JSON unless force is set or the cache is blank. A fetch sends the category
	 * id and the ids already cached. Only a non-empty result replaces the cache and stamps the
	 * refresh time. Returns the URLs parsed from whichever JSON is left, or null.
	 */
	private ArrayList<String> fetchRemoteList(Context context, boolean force, boolean ignorePolicy) {
		if (infoCache == null)
			infoCache = new InfoStore(prefsName);
		Object cached = infoCache.get(infoKey);
		String json = cached == null ? null : (String)cached;
		if (force || json == null || json.trim().equals("")) {
			if (canRefreshOnline(context) || ignorePolicy) {
				// Analytics event 5000206 is sent with label "0" when a request starts and with
				// label "1" after caching the result succeeds.
				DailyChecker.getInstance(context).onEventWithLabel(context, 5000206, "0");
				ApiListResult result = LockServerApi.fetchPicList(
						context,
						"" + SettingsStore.getInstance(context).getCategoryId(),
						"" + buildIdString());
				if (result.list != null && result.list.size() > 0) {
					json = result.getPayload().getJson();
					infoCache.put(infoKey, result.getPayload()
							.getJson());
					infoCache.commit();
					SettingsStore.getInstance(context)
							.setLastRefreshTime(System.currentTimeMillis());
					try {
						// The first three images are cached on this background thread, and the
						// rest on a worker. When ignorePolicy is set, the full download happens
						// only over Wi-Fi.
						cacheTopWallpapers(context, json, 3);
						if (!ignorePolicy || LockTelephoneTool.isWifiEnable(context))
							cacheWallpapers(context, json);
						DailyChecker.getInstance(context).onEventWithLabel(context, 5000206, "1");
					} catch (Exception e) {
						ErrorLogger.logException(e);
					}
				}
			}
		}

		if(json!=null && !json.trim().equals(""))
			return parseUrlList(json);
		else
			return null;
	}

	/**
	 * Returns null for blank JSON, an empty list when parsing fails or yields nothing, and
	 * otherwise the url of each non-null item.
	 */
	private ArrayList<String> parseUrlList(String json) {
		ArrayList<String> urlList = null;
		if(json!=null && !json.trim().equals("")) {
			urlList = new ArrayList<String>();
			try {
				ArrayList<WallpaperItem> wallpaperList = WallpaperListParser.parse(json);
				if(wallpaperList!=null && wallpaperList.size()>0) {
					for(WallpaperItem item : wallpaperList) {
						if(item!=null) {
							urlList.add(item.url);
						}
					}
				}
			} catch (JSONException e) {
				ErrorLogger.logException(e);
			}
		}
		return urlList;
	}

	/**
	 * Joins the ids of the cached wallpapers with commas; ids 7, 9 and 12 give "7,9,12". A missing
	 * cache or a parse failure gives an empty or partial string instead of throwing.
	 */
	private String buildIdString() {
		StringBuilder builder = new StringBuilder();
		builder.append("");
		try {
			if (infoCache == null)
				infoCache = new InfoStore(prefsName);
			Object cached = infoCache.get(infoKey);
			String json = cached == null ? null : (String)cached;
			ArrayList<WallpaperItem> wallpaperList = WallpaperListParser.parse(json);
			if(wallpaperList!=null && wallpaperList.size()>0) {
				for(int i=0;i<wallpaperList.size();i++) {
					WallpaperItem item = wallpaperList.get(i);
					if(item!=null) {
						builder.append(item.id + "");
						if(i<wallpaperList.size()-1)
							builder.append(",");
					}
				}
			}
		} catch (Exception e) {
			ErrorLogger.logException(e);
		}
		return builder.toString();
	}

	/**
	 * Caches only the first count items in list order; with count 3 and ten items, items 0 to 2
	 * are cached.
	 */
	private void cacheTopWallpapers(Context context,String json,int count) {
		try {
			ArrayList<WallpaperItem> wallpaperList = WallpaperListParser.parse(json);
			if(wallpaperList!=null) {
				int index = 0;
				for(WallpaperItem item : wallpaperList) {
					if(index>=count)
						return;
					index++;
					ImageLoader.cacheUrl(item.url, StoragePaths.DIR_WALLPAPER_CHCHANGING_NET);
				}
			}
		} catch (JSONException e) {
			ErrorLogger.logException(e);
		}
	}

	/**
	 * On a worker thread, caches every listed URL and signals CacheNotifier. It then reports the
	 * ids of the cached list to the server, but only when there are any.
	 */
	private void cacheWallpapers(final Context context,final String json) {
		LockThreadUtil.executeMore(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<WallpaperItem> wallpaperList = WallpaperListParser.parse(json);
					if(wallpaperList!=null) {
						for(WallpaperItem item : wallpaperList) {
							ImageLoader.cacheUrl(item.url, StoragePaths.DIR_WALLPAPER_CHCHANGING_NET);
						}
						CacheNotifier.notifyCacheFinished();
					}
					String ids = buildIdString();
					if(ids!=null && !ids.trim().equals("")) {
						WallpaperListParser.report(context, buildIdString());
					}
				} catch (JSONException e) {
					ErrorLogger.logException(e);
				}
			}
		});
	}

	/**
	 * Creates the collection directory when missing and returns null in that case; otherwise it
	 * returns an empty list without reading the directory.
	 */
	private ArrayList<String> ensureCollectDir(Context context) {
		ArrayList<String> result = new ArrayList<String>();
		File temp = new File(StoragePaths.DIR_WALLPAPER_COLLECT);
		if (!temp.exists()) {
			temp.mkdirs();
			result = null;
		}
		return result;
	}

	/**
	 * 获取收藏结果描述
	 */
	public static String getCollectStatusText(Context context) {
		// Resolves the saved background to its file in the wallpaper cache, then copies it into
		// the collection without a timestamp. The message shown depends on whether the copy result
		// is empty.
		String path = SettingsStore.getInstance(context).getString(
				"SETTINGS_LOCK_BACKGROUND_CHANGE_INDEX_NEW", null);
		if (path != null) {
			path = PathHelper.resolveCachedPath(path, WALLPAPER_CACHE_DIR);
		}
		String error = copyToCollection(path, false);
		return LockStringUtil.isEmpty(error) ? "已收藏" : "收藏成功";
	}

	/**
	 * Returns "" for an empty path. Returns null when the file is missing, already inside the
	 * collection directory, or its target name already exists. Otherwise it copies the file and
	 * returns the new path. The target name is the hash of the path, or, with append, of the path
	 * plus the current millis, so repeated collects produce distinct files.
	 */
	public static String copyToCollection(String path, boolean append) {
		String result = null;
		if (LockStringUtil.isEmpty(path)) {
			result = "";
		} else if (!new File(path).exists()) {
			result = null;
		} else if (new File(path).getPath().startsWith(StoragePaths.DIR_WALLPAPER_COLLECT)) {
			result = null;
		} else {
			String fileName;
			if (append) {
				fileName = path + System.currentTimeMillis();
				fileName = hashName(fileName);
			} else {
				fileName = hashName(path);
			}
			String newPath = LockFileUtil.getCombinedPath(
					StoragePaths.DIR_WALLPAPER_COLLECT,
					fileName);
			File newFile = new File(newPath);
			if (newFile.exists()) {
				result = null;
			} else {
				LockFileUtil.copyfile(new File(path), newFile, false);
				result = newPath;
			}
		}
		return result;
	}

	private static String hashName(String name) {
		return CryptoUtil.hash(name);
	}

	public static boolean isRefreshDue(Context context) {
		if (context == null)
			return false;
		// 12 hours is 43,200,000 ms since the last successful list refresh.
		return isTimeExpired(context, 12L * 60 * 60 * 1000);
	}

	public static boolean isTimeExpired(Context context, long space) {
		boolean result = false;
		if (context != null) {
			long now = System.currentTimeMillis();
			long time = SettingsStore.getInstance(context)
					.getLastRefreshTime();
			// A stored time at or after now, for example after the clock moved back, also counts
			// as expired, so refresh is not blocked indefinitely.
			if (time >= now || now - time >= space) {
				result = true;
			}
		}
		return result;
	}
	
	private static long lastCheckTime = 0;
	/**
	 * Returns true when the previous accepted check was less than 120,000 ms ago, without moving
	 * the stamp. Otherwise it records now and returns false. A zero or negative gap is not
	 * throttled.
	 */
	public static boolean isThrottled() {
		long now = System.currentTimeMillis();
		long space = now - lastCheckTime;
		if (0 < space && space < 2 * 60 * 1000) {
			return true;
		} else {
			lastCheckTime = now;
		}
		return false;
	}
    
    /**
     * The interval is stored in seconds, defaulting to 7200 (two hours), and multiplied by 1000.
     * abs makes a backward clock jump count by its size. The stamp is renewed only on true, so
     * applyPending swaps at most once per interval.
     */
    private boolean shouldRefreshXiaomi(Context context){
        long lastTime = SettingsStore.getInstance(context.getApplicationContext()).getLong(
                "SETTINGS_XIAOMI_BACKGROUND_CHANGE_LASTTIME", 0l);
        long refreshTime = SettingsStore.getInstance(context.getApplicationContext())
                .getLong("SETTINGS_XIAOMI_BACKGROUND_CHANGE_REFRESHTIME", 7200l);
        boolean shouldRefresh = Math.abs(System.currentTimeMillis() - lastTime)>= refreshTime * 1000l;
        if(shouldRefresh)
            SettingsStore.getInstance(
                    context.getApplicationContext()).putLong("SETTINGS_XIAOMI_BACKGROUND_CHANGE_LASTTIME", System.currentTimeMillis());
        return shouldRefresh;
    }


}

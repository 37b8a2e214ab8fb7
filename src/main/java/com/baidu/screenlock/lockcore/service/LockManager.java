/*
 * Manages which lock screen theme is active and shows it. applyLockItemAndNotify writes the chosen
 * item's type, skin and file paths into SettingsStore, starts LockService and queues a background
 * copy of the theme into the app's lock directory. applyLock later rebuilds the item from those
 * settings through loadLockItem, falls back to the default live lock when the stored theme files
 * cannot be found, and asks LockViewManager to show the view. resolveThemePath and getLockFilePath
 * map a theme path to its copy, named by the MD5 of the path. Shared state is the settings store
 * plus static flags on LockConfig and LockService.
 */
package com.baidu.screenlock.lockcore.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.BaseAdapter;

import cn.com.nd.s.CustomWallpaperUtil;
import cn.com.nd.s.R;

import com.baidu.screenlock.adaptation.util.AdaptationCommonUtil;
import com.baidu.screenlock.adaptation.util.AdaptationFloatUtil;
import com.baidu.screenlock.core.common.model.LockItem;
import com.baidu.screenlock.core.lock.lockcore.manager.LockPrefKeys;
import com.baidu.screenlock.core.lock.lockview.LockType;
import com.baidu.screenlock.core.lock.service.LockSyncHelper;
import com.baidu.screenlock.lockcore.lockview.LockViewManager;
import com.nd.hilauncherdev.kitset.util.LockFileUtil;
import com.nd.hilauncherdev.kitset.util.LockStringUtil;
import com.nd.hilauncherdev.kitset.util.LockThreadUtil;

import nordaria.analytics.EventTracker;
import nordaria.config3.AppContextHolder;
import nordaria.config.SettingsStore;
import nordaria.lockfeature.WallpaperPaths;
import nordaria.lockscreen.ManufacturerUtil;
import nordaria.lockscreen2.LockConfig;
import nordaria.lockstate.LockStateUtil;
import nordaria.log.ErrorLogger;
import nordaria.startup.BroadcastSender;
import nordaria.theme.ThemeManager;
import nordaria.util.AppOpsUtil;
import com.dalneno.corelib.util.DigestUtil;

import java.io.File;

import org.json.JSONObject;

public class LockManager {

	public static final String TAG = "LockerMgr";
	public static final String DATAPATH = "/./data/data/";
	public static final String LOCK = "lock";

	/**
	 * 直接显示锁屏
	 */
	public static void showLock(Context context) {
		applyLock(context, false, false);
	}

	/**
	 * 启动加载锁屏
	 */
	public static void startLockService(Context context) {
		// A null context returns at once with no settings written and no service started.
		if (context == null) {
			return;
		}
		// The callback keeps only the application context, so it holds no reference to the
		// caller's context, which may be an activity.
		final Context appContext = context.getApplicationContext();
		LockSyncHelper.checkState(context, new LockSyncHelper.SyncCallback() {
			@Override
			public void onResult(boolean success) {
				try {
					// On success, LockSyncHelper.onStateReady takes over. Otherwise the lock is
					// marked enabled and LockService is started directly. Any exception here is
					// logged and not rethrown.
					if (success) {
						LockSyncHelper.onStateReady(appContext);
					} else {
						SettingsStore.getInstance(appContext)
								.setLockEnabled(true);
						Intent i = new Intent(appContext,
								LockService.class);
						appContext.startService(i);
					}
				} catch (Exception e) {
					ErrorLogger.log(e);
				}
			}
		});
	}

	/**
	 * 锁屏显示，并加锁屏显示标志
	 */
	public static void showLockWithFlag(Context context, boolean addflag) {
		applyLock(context, addflag, false);
	}

	/**
	 * 启用或重启锁屏
	 */
	public static void applyLock(Context context, boolean addflag,
			boolean unlockFlag) {
		// Clears the shared showing flag and marks the service as boot-started before the view is
		// shown again.
		com.baidu.screenlock.core.lock.lockcore.manager.LockManager.setLockShowing(false);
		LockService.bootStarted = true;
		isLockEnabled(context);
		// The item is not reloaded after a reset, so each check below tests the type and paths
		// originally stored, and more than one reset can run in a single call.
		LockItem item = loadLockItem(context);
		if (item != null && item.lockType == 4105) {
			resetDefaultLiveLock(context);
		}
		// For types 4 and 5, the path check only runs when the stored boolean flag is set. The ""
		// concatenation turns a null path into the text "null" before it is validated.
		if (item != null && (item.lockType == 4 || item.lockType == 5)) {
			boolean parseApt = SettingsStore.getInstance(
					AppContextHolder.getContext()).getBoolean("", false);
			if (parseApt) {
				if (!BroadcastSender.isValidPath(
						resolveThemePath(context, item.filePath) + "")) {
					resetDefaultLiveLock(context);
				}
			}
		}

		if (item != null) {
			// Type 1 is reset unless an asset package other than this app is recorded. When its
			// source is "sdcard", the resolved asset file must also exist.
			if (item.lockType == 1) {
				String assetPackName = SettingsStore
						.getInstance(context).getString(LockPrefKeys.KEY_ASSET_PACKAGE, "");
				if (!LockStringUtil.isEmpty(assetPackName)
						&& !context.getPackageName().equals(assetPackName)) {
					String assetPath = SettingsStore.getInstance(context)
							.getString(LockPrefKeys.KEY_ASSET_SOURCE, "");
					String filePath = resolveThemePath(context,
							SettingsStore.getInstance(context).getString(
									LockPrefKeys.KEY_ASSET_PATH, ""));
					if ("sdcard".equals(assetPath)
							&& !LockFileUtil.isFileExits(filePath)) {
						resetDefaultLiveLock(context);
					}
				} else {
					resetDefaultLiveLock(context);
				}
			}
		}

		// Types 4100 and 4101 need their resolved theme directory to exist, checked with a
		// trailing slash.
		if (item != null
				&& (item.lockType == 4101 || item.lockType == 4100)) {
			String filepath = resolveThemePath(context, item.filePath);
			if (!LockFileUtil.isFileExits(filepath + "/")) {
				resetDefaultLiveLock(context);
			}
		}

		// Clears the unlocking and previewing flags so the view starts in its normal state.
		LockConfig.isUnlocking = false;
		LockConfig.isPreviewing = false;

		// Read after the checks above, so a reset to the default lock is reflected here. 4097 is
		// used when nothing is stored.
		int currentThemeSkinType = SettingsStore.getInstance(context)
				.getInt("themeSkinType", 4097);
		if (currentThemeSkinType == 4105) {
			EventTracker.getInstance(context).report(context,
					EventTracker.EventId.Event_OPEN_MONEY_LOCK_TIMES, null);
		}

		switch (currentThemeSkinType) {
		case 4099:
		case 4100:
		case 4101:
		case 4102:
		case 4103:
		case 4104:
			LockViewManager
					.getInstance()
					.show(context, addflag);
			break;
		default:
			LockViewManager
					.getInstance()
					.show(context, addflag);
			break;
		}
	}

	public static boolean isLockEnabled(Context context) {
		return com.baidu.screenlock.core.lock.lockcore.manager.LockManager
				.isLockEnabled(context);
	}

	/**
	 * 恢复默认动态锁
	 */
	public static void resetDefaultLiveLock(Context context) {
		// Clears the theme paths, the theme id and the asset source and path, then stores the
		// LockType default skin id and type. The broadcast tells listeners for that action that
		// the local lock changed.
		Log.d(TAG, "setDefaultLiveLock-->启用默认动态锁");
		SettingsStore.getInstance(context).putBoolean("", false);
		SettingsStore.getInstance(context).putString("aptFilePath", "");
		SettingsStore.getInstance(context).putString("pandaHomeThemeId", "0");
		SettingsStore.getInstance(context).putString(LockPrefKeys.KEY_ASSET_SOURCE,
				"");
		SettingsStore.getInstance(context).putString(LockPrefKeys.KEY_ASSET_PATH,
				"");
		SettingsStore.getInstance(context).putString("skin_used",
				LockType.LOCKTYPE_DEFAULT.getSkinId());
		SettingsStore.getInstance(context).putString("skin_name", "");
		SettingsStore.getInstance(context).putInt("themeSkinType",
				LockType.LOCKTYPE_DEFAULT.getType());

		Intent updateIntent = new Intent();
		updateIntent.setAction("com.nd.lock.internal.local.lock.refresh");
		context.sendBroadcast(updateIntent);
	}

	/**
	 * 应用已下载的锁
	 */
	public static void applyLockItem(Context context, final LockItem item,
			BaseAdapter adapterRef) {
		applyLockItemAndNotify(context, item, adapterRef, true);
	}

	public static void applyLockItemAndNotify(final Context context,
			final LockItem item, BaseAdapter adapterRef, final boolean notify) {

		// Clears the lock state and sync state, and sets the theme directory to a single space,
		// before the new item's settings are written.
		LockStateUtil.update(AppContextHolder.getContext(), null,
				false);

		LockSyncHelper.reset(context);
		String name = "";
		final String thname = " ";

		ThemeManager.getInstance(context).setThemeDir(
				thname);

		// Types 4099, default and picflow take the else branch. An item with skinId "-2" writes no
		// path settings and leaves name empty, so no copy is queued for it.
		if (4099 != item.lockType
				&& LockType.LOCKTYPE_DEFAULT.getType() != item.lockType
				&& LockType.LOCKTYPE_PICFLOW.getType() != item.lockType) {
			if (!"-2".equals(item.skinId)) {
				if (4 == item.lockType) {
					if (item.filePath != null) {
						name = item.filePath;
					} else {
						// With no file path, the theme is located by its skin id under
						// BroadcastSender.BASE_DIR.
						name = BroadcastSender.BASE_DIR + "/" + item.skinId;
					}
					SettingsStore.getInstance(context).putString("pandaHomeThemeId",
							null);
					SettingsStore.getInstance(context).putString("aptFilePath", LockFileUtil.addSpritToPath(name));
					SettingsStore.getInstance(context).putString("apkFilePath", "");
					SettingsStore.getInstance(context).putBoolean("", true);
				} else if (7 == item.lockType) {
					resetDefaultLiveLock(context);
					// After the reset, the item is stored as type 4097. The writes below then
					// replace the reset's skin id and name with the item's own. name stays empty,
					// so nothing is copied.
					item.lockType = 4097;
				} else if (4100 == item.lockType || 4101 == item.lockType) {
					// 动态锁屏
					SettingsStore.getInstance(context).putString("aptFilePath", item.filePath);
					SettingsStore.getInstance(context).putString("apkFilePath", "");
					SettingsStore.getInstance(context).putString(LockPrefKeys.KEY_ASSET_PATH,
							item.filePath);
					name = item.filePath;
				} else if (4103 == item.lockType || 4104 == item.lockType) {
					SettingsStore.getInstance(context).putString("aptFilePath", item.filePath);
					SettingsStore.getInstance(context).putString("apkFilePath", "");
					SettingsStore
							.getInstance(context)
							.putString(LockPrefKeys.KEY_ASSET_PATH,
									item.filePath);
					name = item.filePath;
					// These types also switch the background setting back to the lock background.
					SettingsStore.getInstance(context.getApplicationContext())
							.setLockBackground("settings_lock_background");
				} else if (5 == item.lockType) {
					SettingsStore.getInstance(context).putString("pandaHomeThemeId",
							null);
					SettingsStore.getInstance(context).putString("aptFilePath", LockFileUtil.addSpritToPath(item.filePath));
					SettingsStore.getInstance(context).putString("apkFilePath", "");
					SettingsStore.getInstance(context).putBoolean("", true);
				} else {
					SettingsStore.getInstance(context)
							.putString("aptFilePath", "");

					// A source of 0 stores an empty source; any other value stores "sdcard_zns".
					SettingsStore.getInstance(context).putString(LockPrefKeys.KEY_ASSET_SOURCE,
							item.source == 0 ? "" : "sdcard_zns");
					SettingsStore.getInstance(context).putString(LockPrefKeys.KEY_ASSET_PATH,
							item.filePath);
					name = item.filePath;
				}
			}
		} else {
			name = item.filePath;
			SettingsStore.getInstance(context).putString("pandaHomeThemeId",
					null);
			SettingsStore.getInstance(context).putString("aptFilePath", LockFileUtil.addSpritToPath(name));
			SettingsStore.getInstance(context).putString("apkFilePath", "");
		}

		// Runs for every item, so the stored type always ends up as item.lockType, including the
		// 4097 rewrite above.
		SettingsStore.getInstance(context).putString("skin_used",
				item.skinId);
		SettingsStore.getInstance(context).putString("skin_name",
				item.skinName);
		SettingsStore.getInstance(context).putInt("themeSkinType", item.lockType);
		LockConfig.unlockEnabled = true;

		// The lock is enabled and the service started before any copy is queued, so the service
		// can start while the copy is still pending.
		SettingsStore.getInstance(context).setLockEnabled(true);

		Intent i = new Intent(context, LockService.class);
		context.startService(i);

		// themeSkinType was just written, so it equals item.lockType. Across the branches, a copy
		// is queued unless the type is 4099 and the apt path lacks the 91Lock suffix. For example,
		// type 5 with that suffix skips the first branch but is still copied by the last one.
		if (name != null && !"".equals(name)) {
			int themeSkinType = SettingsStore.getInstance(context)
					.getInt("themeSkinType", 1);

			String assetPath = SettingsStore.getInstance(
					AppContextHolder.getContext()).getString("aptFilePath", "");

			if (assetPath != null && 5 != themeSkinType
					&& assetPath.endsWith("/widget/lockscreen/locktheme/91Lock/")) {
				copyThemeAndClean(context, name, item.lockType);
			} else if (4101 == themeSkinType || 4100 == themeSkinType) {
				// 动态锁屏
				copyThemeAndClean(context, name, item.lockType);
			} else if (4103 == themeSkinType || 4104 == themeSkinType) {
				copyThemeAndClean(context, name, item.lockType);
			} else if (4099 != themeSkinType) {
				copyThemeAndClean(context, name, item.lockType);
			}
		}
		// The adapter is refreshed on the caller's thread, before the background task runs.
		if (adapterRef != null) {
		    adapterRef.notifyDataSetChanged();
		}
        LockThreadUtil.executeMore(new Runnable() {
            @Override
            public void run() {
                // Only when notify is true and the background is a custom wallpaper: that
                // wallpaper is cleared and the lock background is restored. Failures in this task
                // are ignored.
                try {
                    // 应用锁屏后，若当前为自定义壁纸背景则恢复为锁屏背景
                    if (notify && SettingsStore.getInstance(context).getLockBackground()
                            .equals("settings_custom_wallpaper_background")) {
                        CustomWallpaperUtil.clear();
                        SettingsStore.getInstance(
                                context.getApplicationContext()).setLockBackground(
                                "settings_lock_background");
                    }
                } catch (Exception e) {

                }
            }
        });
	}

	/**
	 * 应用锁屏并直接显示锁屏
	 */
	public static void applyLockItemAndShow(Context context, LockItem item,
			BaseAdapter adapterRef) {
		// The settings are written first, so the view shown next reads the new item.
		applyLockItem(context, item, adapterRef);
		showLockWithFlag(context, true);
	}

	public static void resetLockItem(Context context, LockItem item) {
	}

	public static void onLockDismissed(Context context) {
	}

	/**
	 * 锁屏文件存放目录
	 */
	public static String getLockDir(Context context) {
		if (context == null) {
			return "";
		}
		// Built without a leading directory, so for a package "a.b" the result is the relative
		// path "a.b/lock". The directory is created on each call.
		String dir = "" + context.getPackageName() + "/lock";
		LockFileUtil.createDir(dir);
		return dir;
	}

	public static String getLockFilePath(String filepath, Context context) {
		if (context == null) {
			return "";
		}
		String dir = getLockDir(context);
		LockFileUtil.createDir(dir);
		// The file name is the MD5 of the exact string, so "x" and "x/" map to different names.
		// Callers must add the trailing slash the same way when copying and when looking up.
		return dir + "/" + DigestUtil.md5(filepath);
	}

	/**
	 * 拷贝并清除本地数据
	 */
	public static synchronized void copyThemeAndClean(final Context context,
			final String themePath, final int locktype) {
		// Paths shorter than 7 characters are ignored, e.g. "/a/b" with 4 characters.
		if ((LockStringUtil.isEmpty(themePath)) || (("" + themePath).length() < 7))
			return;

		// The work runs on the single copy-theme executor. The synchronized modifier only covers
		// queuing the task, because the method returns right after it.
		LockThreadUtil.executeSingleForCopyTheme(new Runnable()
		{
			@Override
			public void run()
			{
				String path = themePath;
				if ((path == null) || ("".equals(path))) {
					return;
				}

				path = LockFileUtil.addSpritToPath(path);
				String savePath = LockManager.getLockFilePath(path,
						context);
				// The copy goes to a ".temp" name first and is renamed afterwards, so an
				// incomplete copy never appears at savePath.
				String outpath = savePath + ".temp";

                File save = new File(path);
                File dst = new File(savePath);

                if (dst.exists()) {
                }

                // An existing copy is reused, and a missing source copies nothing.
                if ((save.exists()) && (!dst.exists()))
                {
                    // Type 1 themes are copied as a single file; every other type is copied as a
                    // folder.
                    if (locktype == 1)
                    {
                        LockFileUtil.copyfile(save, new File(outpath), Boolean.valueOf(false));
                    }
                    else
                    {
                        LockFileUtil.copyFolder(path, outpath);
                    }

                    // Once the rename succeeds, every other entry in the lock directory is
                    // deleted, including leftover ".temp" copies, so one theme copy remains.
                    if (LockFileUtil.renameFile(outpath, savePath)) {
                        File[] files = new File(LockManager
                                .getLockDir(context)).listFiles();
                        int j = files.length;
                        for (int i = 0; i < j; i++) {
                            File f = files[i];
                            String filepath = f.getAbsolutePath();
                            if (filepath.equals(savePath))
                            {
                            } else if (new File(filepath).isDirectory())
                            {
                                LockFileUtil.delFolder(filepath);
                            }
                            else
                            {
                                LockFileUtil.delFile(filepath);
                            }
                        }
                    }
                }
            }
        });
	}

	/**
	 * 获取锁屏文件的实际读取路径
	 */
	public static String resolveThemePath(Context context, String filepath) {
		String path = filepath;
		String pkgname = context.getPackageName();
		int themeSkinType = SettingsStore.getInstance(context)
				.getInt("themeSkinType", 1);
		// For any type other than 1, the filepath argument is used only as the fallback. The
		// stored apt path's copy is returned, with a trailing slash, when that copy is a
		// directory.
		if (themeSkinType != 1) {
			String file = SettingsStore.getInstance(context)
					.getString("aptFilePath", "");
			file = getLockFilePath(!file.endsWith("/") ? file + "/" : file,
					context);
			File d = new File(file);
			if (d.isDirectory()) {
				path = file + "/";
			}
		} else {
			// For type 1, the copy is looked up by the plain file name under the lock directory
			// and returned only if it exists.
			String lockPath = ("" + pkgname + "/lock/" + LockFileUtil.getFileName(
					path, true));
			File f = new File(lockPath);
			if (f.exists()) {
				path = lockPath;
			}
		}
		return path;
	}

	public static int readLockType(String filepath) {
		int locktype = 4097;
		// Returns the "locktype" value from the JSON file. A missing key, an unreadable file or
		// bad JSON all give 4097, and any failure is logged.
		try {
			String jsondata = LockFileUtil.readFileContent(filepath);
			JSONObject lock = new JSONObject(jsondata);
			locktype = lock.optInt("locktype", 4097);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return locktype;
	}

	/**
	 * 读取已加载的锁屏
	 */
	public static LockItem loadLockItem(Context context) {
		LockItem item = new LockItem();
		// Every field falls back to a default when its setting is missing, so a non-null item is
		// always returned.
		item.lockType = SettingsStore.getInstance(context)
				.getThemeSkinType();
		item.skinId = SettingsStore.getInstance(context).getString(
				"skin_used", LockType.LOCKTYPE_DEFAULT.getSkinId());
		item.skinName = SettingsStore.getInstance(context).getString(
				"skin_name", "");
		item.filePath = SettingsStore.getInstance(context).getString(
				"aptFilePath", "");
		item.apkFilePath = SettingsStore.getInstance(context).getString(
				"apkFilePath", "");
		item.themeId = SettingsStore.getInstance(context).getString(
				"pandaHomeThemeId", "");
		// hasWallpaper is set only when a wallpaper directory is found for the stored wallpaper
		// path.
		if (WallpaperPaths.findWallpaperDir(SettingsStore.getInstance(context)
				.getString(LockPrefKeys.KEY_WALLPAPER_PATH,
						""), true) != null) {
			item.hasWallpaper = true;
		}

		switch (item.lockType) {
		case 1:
			// Replaces a null skin id with an empty string.
			if (item.skinId == null || "".equals(item.skinId)) {
				item.skinId = "";
			}
			break;
		case 2:
			// Type 2 always reports skin id "-2" and the localized style name, whatever was
			// stored.
			item.skinId = "-2";
			item.skinName = context.getResources().getString(R.string.lock_s_lock_style_hilock);
			break;
		case 4097:
			item.skinName = "";
			break;
		case 4100:
		case 4101:
			// Types 4100 and 4101 read their path from the asset path setting instead of the apt
			// path.
			item.filePath = SettingsStore.getInstance(context).getString(
					LockPrefKeys.KEY_ASSET_PATH, "");
			break;
		default:
			break;
		}
		return item;
	}

	/**
	 * 重启锁屏
	 */
	public static void restartLockService(Context context) {
		// Stops and then starts the service so it begins again with the current settings. Failures
		// are logged.
		try {
			context.stopService(new Intent(context, LockService.class));
			Intent i = new Intent(context, LockService.class);
			context.startService(i);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	/**
	 * 判断锁屏是否已初始化成功
	 */
	public static boolean isLockerActive(Context context) {
		return com.baidu.screenlock.core.lock.lockcore.manager.LockManager
				.isLockerActive(context);
	}

	public static boolean isFloatLockAvailable(Context context) {
		// Versions newer than N, and one manufacturer, never get the float lock.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N || ManufacturerUtil.isMeizu()) {
			return false;
		}
		// 云OS机型
		if (AdaptationFloatUtil.isYunOS(context)) {
			return true;
		}
		// Because && binds tighter than ||, this condition is true on any Lollipop or later
		// device, whatever the device checks return. It then also needs the locker to be inactive,
		// app op 24 to be unavailable and the float lock not to have been closed in settings.
		if ((AdaptationFloatUtil.adaptMiui(context, false) || AdaptationCommonUtil
				.isHuaWeiPhone()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				|| Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (!isLockerActive(context) && !AppOpsUtil.checkOp(context, 24)
					&& !SettingsStore.getInstance(context).isFloatLockClosed()) {
				return true;
			}
		}
		return false;
	}

}

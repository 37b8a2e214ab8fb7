/*
 * A short-lived service that runs one command per start intent, chosen by its case-insensitive
 * cmdType extra. Commands set debug mode, apply themes or backgrounds, store network-ad settings,
 * open push or news items from notifications, or start and stop LockService. Each command is run
 * inside a try that logs any failure, and stopSelf is called after every start, so the service
 * never stays running between commands. Intents with no cmdType are ignored.
 */
package com.baidu.screenlock.lockcore.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.screenlock.LockAPI;
import com.baidu.screenlock.LockSDK;
import com.baidu.screenlock.core.common.pushmsg.PushInfo;
import com.baidu.screenlock.core.common.pushmsg.PushManager2;
import com.baidu.screenlock.core.common.model.NewsItem;

import nordaria.config.SettingsStore;
import nordaria.device.EventReporter;
import nordaria.device.EventType;
import nordaria.lockscreen2.LockConfig;
import nordaria.log.ErrorLogger;
import nordaria.wallpaper.BackgroundDelegate;

public class LockToHomeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Log.d("LockToHomeService", "LockToHomeService onCreate...");

		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d("LockToHomeService", "LockToHomeService onStart...");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("LockToHomeService", "LockToHomeService onStartCommand...");
		if (intent != null) {
			String cmdType = intent.getStringExtra("cmdType");
			if (cmdType != null) {
				Log.d("LockToHomeService", "LockToHomeService onStartCommand...cmdType=" + cmdType);

				try {
					if ("toDebug".equalsIgnoreCase(cmdType)) {
						LockAPI.isLockDebug = intent.getBooleanExtra("isDebugMode", false);
						Log.d("LockToHomeService", "LockToHomeService onStartCommand...isDebugMode=" + LockAPI.isLockDebug);
					} else if ("setSkinPath".equalsIgnoreCase(cmdType)) {
						String themeId = intent.getStringExtra("themeid");
						String skinPath = intent.getStringExtra("skinPath");
						// Unlocking is enabled before the theme is applied.
						LockConfig.unlockEnabled = true;
						LockService.applyTheme(themeId, skinPath);
					} else if ("start".equalsIgnoreCase(cmdType)) {
						startLock();
					} else if ("stop".equalsIgnoreCase(cmdType)) {
						stopLock();
					} else if ("reStart".equalsIgnoreCase(cmdType)) {
						LockManager.restartLockService(getApplicationContext());
					} else if ("setLockFirstNonwifiNetworkConnectedTime".equalsIgnoreCase(cmdType)) {
						// Only positive times are stored, so a missing extra, which reads as 0,
						// changes nothing.
						long firstTime = intent.getLongExtra("firstTime", 0L);
						if (firstTime > 0) {
							SettingsStore.getInstance(getApplicationContext()).setFirstNonwifiNetworkConnectedTime(firstTime);
						}
					} else if ("open_sysbar_pushinfo".equalsIgnoreCase(cmdType)) {
						PushInfo pushInfo = (PushInfo) intent.getSerializableExtra("pushInfo");
						int notifyId = intent.getIntExtra("notifyId", 0);
						if (pushInfo != null) {
							try {
								boolean fromNoLock = false;
								// The push is shown on the lock screen and then marked read, so it
								// is not shown again.
								PushManager2.PushPosition.LOCK_SCREEN.getPushView().show(this, pushInfo, fromNoLock);

								// mark已读, 并清空显示
								PushManager2.disablePush(this, pushInfo);

								// 取消pust提示条的通知栏通知
								if (notifyId > 0) {
									NotificationManager nm = (NotificationManager)this.getSystemService(Context.NOTIFICATION_SERVICE);  
									nm.cancel(notifyId);
								}
								// 通知分析：通知开屏推广的进入
								String sfx = "";
								// When the locker is active, the report name gets the suffix -pwd
								// to split events by that state.
								if (LockManager.isLockerActive(getApplicationContext())) {
									sfx = "-pwd";
								}
								EventReporter.report(getApplicationContext(), EventType.Event.EVENT_OPEN_SYSBAR_PUSH, LockAPI.getLockCfgPackageName(this) + sfx);
							} catch (Exception e) {
							        ErrorLogger.logError(e);
							}
						}
					} else if ("open_sysbar_adnewinfo".equalsIgnoreCase(cmdType)) {
						NewsItem newsItem = (NewsItem) intent.getSerializableExtra("AdNewsPush");
						int notifyId = intent.getIntExtra("notifyId", 0);
						// Acts only when the news item has a non-empty target URI.
						if (newsItem != null && !TextUtils.isEmpty(newsItem.target)) {
							if (notifyId > 0) {
								((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
							}
							Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.target));
							// A new-task flag is needed to start an activity from a service
							// context.
							view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(view);
							EventReporter.report(getApplicationContext(), EventType.Event.Event_ADNEWS_PUSH_OPEN, LockAPI.getLockCfgPackageName(this));
						}
					} else if ("setLockFirstNonwifiNetworkConnectedAdState".equalsIgnoreCase(cmdType)) {
						// A missing extra counts as true and stores 1; false stores 3.
						if (intent.getBooleanExtra("adShowState", true)) {
							SettingsStore.getInstance(getApplicationContext()).setFirstNonwifiNetworkConnectedAdState(1);
						} else {
							SettingsStore.getInstance(getApplicationContext()).setFirstNonwifiNetworkConnectedAdState(3);
						}
					} else if ("applyCustomBackground".equalsIgnoreCase(cmdType)) {
						String bgName = intent.getStringExtra("customBGName");
						String bgBundle = intent.getStringExtra("customBGBundle");
						setCustomBackground(bgName, bgBundle);
					} else if ("applyChangeBackground".equalsIgnoreCase(cmdType)) {
						SettingsStore storeSettings = SettingsStore.getInstance(getApplicationContext());
						storeSettings.setFlag("settings_changing_background");
					}else if("showLockerView".equalsIgnoreCase(cmdType)){
					    // The locker view is shown first, then the SDK is initialised and
					    // LockService is started.
					    showLockerView();
					    startLock();
					}else if("forceRecreate".equalsIgnoreCase(cmdType)){
					    BackgroundDelegate.setEnabled(true);
					}
				} catch (Exception e) {
				        ErrorLogger.logError(e);
				}
			}
		}
		stopSelf();
		// Because stopSelf has already been called, the returned start mode does not keep the
		// service alive.
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * An empty name changes nothing. The background delegate is re-enabled only when no name is
	 * stored or the name differs, and the flag, name and bundle are then written.
	 */
	private void setCustomBackground(String bgName, String bgBundle) {
		if(TextUtils.isEmpty(bgName)){
			return;
		}
		SettingsStore storeSettings = SettingsStore.getInstance(getApplicationContext());
		String name = storeSettings.getCustomBackgroundName();
		if(TextUtils.isEmpty(name) || !name.equals(bgName)) {
			BackgroundDelegate.setEnabled(true);
		}
		storeSettings.setFlag("settings_custom_background");
		storeSettings.setCustomBackgroundName(bgName);
		storeSettings.setCustomBackgroundBundle(bgBundle);
	}
	
	/**
	 * The SDK is initialised before the enabled setting is saved and LockService is started; any
	 * failure is logged and the rest is skipped.
	 */
	private void startLock() {
		try {
			LockSDK.getInstance(getApplication()).init();
			SettingsStore.getInstance(getApplicationContext()).setLockEnabled(true);
			Intent lockIntent = new Intent(getApplicationContext(), LockService.class);
				getApplicationContext().startService(lockIntent);
		} catch (Exception e) {
		        ErrorLogger.logError(e);
		}
       
    }
	/**
	 * The enabled setting is cleared before LockService is stopped.
	 */
	private void stopLock() {
		try {
			SettingsStore.getInstance(getApplicationContext()).setLockEnabled(false);
			Intent lockIntent = new Intent(getApplicationContext(), LockService.class);
			getApplicationContext().stopService(lockIntent);
		} catch (Exception e) {
		        ErrorLogger.logError(e);
		}
	}
	private void showLockerView(){
	    LockManager.showLockWithFlag(this, true);
	}
}

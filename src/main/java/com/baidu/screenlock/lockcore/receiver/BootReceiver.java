/*
 * Reacts to boot, network-change, user-present and other broadcasts for the lock SDK. Network
 * broadcasts always record the first network day. Every other step needs the lock to be started in
 * settings: it may start LockService, fetch network config on Wi-Fi, or write a boot setting. On
 * user-present it polls once a second until the device is unlocked, then makes sure the lock is
 * started.
 */
package com.baidu.screenlock.lockcore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.baidu.screenlock.LockAPI;
import com.baidu.screenlock.core.lock.lockcore.manager.LockStateManager;
import com.baidu.screenlock.core.lock.service.LockServiceHelper;
import com.baidu.screenlock.lockcore.lockview.LockViewHelper;
import com.baidu.screenlock.lockcore.service.LockManager;
import com.baidu.screenlock.lockcore.service.LockService;
import com.nd.hilauncherdev.kitset.util.LockTelephoneTool;

import nordaria.config.NetConfigUpdater;
import nordaria.config.SettingsStore;
import nordaria.log.ErrorLogger;
import nordaria.startup.AppStartReporter;

/**开机广播监听器
 */
public class BootReceiver extends BroadcastReceiver {
	/**
	 * The handler and pending check task are kept per receiver instance, so a new user-present
	 * broadcast cancels the earlier check first.
	 */
	private Handler handler = new Handler();
	private Runnable unlockCheckTask = null;
	
	/**
	 * Set only for a boot or network broadcast that arrives within the first 100 seconds after
	 * boot while the lock is not started. For example, 95000 ms of uptime gives 95, which passes.
	 */
	public static boolean BOOT_COMPLETE = false;

	@Override
	public void onReceive(final Context context, Intent intent) {

		String action = intent.getAction();
		
		boolean isStarted = SettingsStore.getInstance(context).isStarted();
		
		Log.e("BootReceiver", "LockSDK　isStart ---> " + isStarted + "==" + action);
		
		if (Intent.ACTION_BOOT_COMPLETED.equals(action) || WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action) || ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			if (!isStarted) {
				// 开机后100秒内首次收到
				if (SystemClock.elapsedRealtime()/1000 < 100 && !BOOT_COMPLETE) {
					BOOT_COMPLETE = true;
				}
			}
		}
		
		{
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)
					|| ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				LockAPI.initSetFirstNetDay(context);
			}
		}
		
		// All handling below this point needs the lock to be started.
		if (!isStarted) {
		    return;
		}
		
		{
			// Starts LockService only for the manufacturer case or the host app, and only when the
			// locker is not active. A start failure is ignored.
			if (LockAPI.isCaseManufacturer() || AppStartReporter.isHostApp(context)) {
				if (!LockManager.isLockerActive(context)) {
					try {
						context.startService(new Intent(context, LockService.class));
					} catch (Exception e) {}
				}
			}
		}
		
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action) || ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// Config is fetched only when background lock data is needed and Wi-Fi is enabled.
			if (NetConfigUpdater.needsLockBackground(context) && LockTelephoneTool.isWifiEnable(context)) {
				NetConfigUpdater.fetchAll(context);
			}
		} else if ("action.restart.UpdateService".equals(action)) {
	
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
		SettingsStore.getInstance(context).putString("settings_config_dx_lock_pkg", "no_lock_screen");
	} else if (Intent.ACTION_SHUTDOWN.equals(action)) {
		} else if ("android.intent.action.USER_PRESENT".equals(action)) {
			try {
				LockServiceHelper.getInstance(context).onUserPresent();
				{
					if (!LockManager.isLockerActive(context) && isStarted
							&& ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn()
							&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
		                if (unlockCheckTask != null) {
		                    handler.removeCallbacks(unlockCheckTask);
		                }
		                // 每秒检查一次，直到屏幕解锁
		                unlockCheckTask = new Runnable() {
							
							@Override
							public void run() {
								if (!LockStateManager.isScreenLocked(context)) {
									LockServiceHelper.getInstance(context).ensureLockStarted();
								} else if (!LockManager.isLockerActive(context)) {
                                    handler.removeCallbacks(unlockCheckTask);
                                    handler.postDelayed(unlockCheckTask, 1000);
								}
							}
						};
		                handler.postDelayed(unlockCheckTask, 1000);
					}
				}
			} catch (Exception e) {
				ErrorLogger.logError(e);
			}
			// Runs for every user-present broadcast, even when the block above throws.
			LockViewHelper.resetState();
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
		}
	}
}

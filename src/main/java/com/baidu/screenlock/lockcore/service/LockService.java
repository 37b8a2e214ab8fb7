/*
 * Keeps the lock screen tied to system events for as long as the service runs. onCreate registers
 * receivers for screen, theme, wallpaper, forced-unlock, news-push, alarm, phone-state and
 * system-dialog broadcasts, may start the lock at once, and moves the service to the foreground.
 * On screen off, screenReceiver checks call state, in-call screens, chat apps and running tasks
 * before it shows the lock; on screen on it resumes the lock and refreshes pushes and network
 * config. onDestroy undoes these registrations and, while the service setting is on, broadcasts a
 * restart request. Static helpers apply theme folders by writing settings and detect in-call
 * screens.
 */
package com.baidu.screenlock.lockcore.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.com.nd.s.R;
import cn.com.nd.s.ThemeSupport;

import com.baidu.passwordlock.notification.NewsAdPushManager;
import com.baidu.screenlock.core.common.pushmsg.PushManager2;
import com.baidu.screenlock.core.lock.lockcore.manager.LockKeys;
import com.baidu.screenlock.core.lock.lockcore.manager.LockManager;
import com.baidu.screenlock.core.lock.lockcore.manager.LockState;
import com.baidu.screenlock.core.lock.lockcore.manager.RunningTaskUtil;
import com.baidu.screenlock.core.lock.lockcore.manager.SystemKeyReceiver;
import com.baidu.screenlock.core.lock.lockview.MissCallState;
import com.baidu.screenlock.core.lock.service.LockServiceHelper;
import com.baidu.screenlock.core.lock.service.LockSyncHelper;
import com.baidu.screenlock.lockcore.activity.DissActivity;
import com.baidu.screenlock.lockcore.activity.LockMainActivity;
import com.baidu.screenlock.lockcore.lockview.LockViewHelper;
import com.baidu.screenlock.lockcore.lockview.LockViewManager;
import com.nd.hilauncherdev.kitset.util.LockFileUtil;
import com.nd.hilauncherdev.kitset.util.LockStringUtil;
import com.nd.hilauncherdev.kitset.util.LockTelephoneTool;
import com.nd.hilauncherdev.kitset.util.LockThreadUtil;

import nordaria.net.AdManager2;
import nordaria.analytics.DailyChecker;
import nordaria.analytics.EventTracker;
import nordaria.config3.AppContextHolder;
import nordaria.config.NetConfigUpdater;
import nordaria.config.SettingsStore;
import nordaria.device.EventReporter;
import nordaria.log.ErrorLogger;
import nordaria.floating.FloatingManager;
import nordaria.floating.NotificationStyler;
import nordaria.keyguard.KeyguardChecker;
import nordaria.lockscreen.UsageStatsChecker;
import nordaria.lockscreen2.LockConfig;
import nordaria.lockfeature.LockSoundPlayer;
import nordaria.startup.AppStartReporter;
import nordaria.startup.BroadcastSender;
import nordaria.themeapk.ThemeApkChecker;
import nordaria.theme.ThemeConfigWriter;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class LockService extends Service {

	/**
	 * These three actions are added to the screen filter only on Lollipop and newer. Of them,
	 * screenReceiver reacts to the alarm-done and alarm-alert actions; a user-present intent
	 * matches none of its branches.
	 */
	public static final String ALARM_DONE_ACTION = "com.android.deskclock.ALARM_DONE";
	public static final String ALARM_ALERT_ACTION = "com.android.deskclock.ALARM_ALERT";
	public static final String USER_PRESENT_ACTION = "android.intent.action.USER_PRESENT";

	/**
	 * Returning null means the service can only be started, never bound.
	 */
	@Override
	public IBinder onBind(Intent intent) { return null; }

	// 是否已经开机启动锁屏
	public static boolean bootStarted = false;

	final private String mmsConversationUri = "content://mms-sms/conversations/";
	/**
	 * screenReceiver acts on this action only when the intent's packageName extra equals the theme
	 * demo package.
	 */
	public static final String ACTION_UPDATE_LOCK_ENFORCE_UNLOCK = "com.nd.android.pandahome.lock.enforce_unlock";
	/**
	 * These observers are static, so all instances of the service share them; onDestroy
	 * unregisters each one and sets it to null.
	 */
	private static MissCallSmsObserver missCallObserver = null;
	private static MissCallSmsObserver smsObserver = null;

	/**
	 * Screen on destroys and clears this controller; ProximitySensorListener stops handling events
	 * once it is null.
	 */
	private SensorController sensorController;
	/**
	 * Stays null until onCreate registers it, which is why onDestroy checks for null before
	 * unregistering.
	 */
	private PhoneStateReceiver phoneStateReceiver = null;
	/**
	 * Registered for ACTION_CLOSE_SYSTEM_DIALOGS in onCreate and unregistered in onDestroy.
	 */
	public SystemKeyReceiver systemKeyReceiver = new SystemKeyReceiver();

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate() {
		Log.d("LockService", "LockSDK　LockService oncreate...");

		// One filter gathers the screen on/off, theme, wallpaper, forced-unlock and news-push
		// actions, so screenReceiver is the single entry point for all of them.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction("com.nd.android.pandahome.THEME_INFO");
		intentFilter.addAction("com.dianxinos.dxhome.THEME_INFO");
		intentFilter.addAction("cn.com.nd.s.LOCK_WALLPAPER");
		intentFilter.addAction(ACTION_UPDATE_LOCK_ENFORCE_UNLOCK);
		intentFilter.addAction("action_get_news_push");
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			intentFilter.addAction(ALARM_DONE_ACTION);
			intentFilter.addAction(ALARM_ALERT_ACTION);
			intentFilter.addAction(USER_PRESENT_ACTION);
		}
		// Among receivers of ordered broadcasts, a higher priority runs earlier; 1000 is the top
		// of the range that ordinary apps are allowed to use.
		intentFilter.setPriority(1000);
		registerReceiver(screenReceiver, intentFilter);
		registerReceiver(systemKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

		// 监听来电和通话状态的广播
		intentFilter = new IntentFilter();
		// This is the string value of TelephonyManager.ACTION_PHONE_STATE_CHANGED;
		// PhoneStateReceiver reads the call state from TelephonyManager rather than from the
		// intent extras.
		intentFilter.addAction("android.intent.action.PHONE_STATE");
		phoneStateReceiver = new PhoneStateReceiver();
		registerReceiver(phoneStateReceiver, intentFilter);

		// A new service instance starts with both launch flags cleared. launchStarted decides
		// whether the lock sound may play on the next screen off.
		LockState.hasLaunched = false;
		LockState.launchStarted = false;

		// 如果SERVICE开启
		final boolean isServiceEnabled = SettingsStore.getInstance(this).isServiceEnabled();

		// The lock is started only when it is not already active and the service setting is on. On
		// O and newer, and on N through N_MR1, the start is skipped while the phone process is
		// running. On N through N_MR1, DissActivity is launched in that case instead. Below N the
		// lock is always started.
		if (!com.baidu.screenlock.lockcore.service.LockManager.isLockerActive(this) && isServiceEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                if (!LockManager.isPhoneProcessRunning(this)){
                    LockServiceHelper.getInstance(LockService.this).ensureLockStarted();
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                if (!LockManager.isPhoneProcessRunning(this)){
                    LockServiceHelper.getInstance(LockService.this).ensureLockStarted();
                }else{
                    // 通话进程在运行时启动DissActivity
                    try{
                        Intent dissIntent = new Intent(LockService.this, DissActivity.class);
                        // Starting an activity from a Service context needs
                        // FLAG_ACTIVITY_NEW_TASK, because the service has no task of its own.
                        dissIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(dissIntent);
                    } catch (Exception e){
                        ErrorLogger.logError(e);
                    }
                }
            } else{
                LockServiceHelper.getInstance(LockService.this).ensureLockStarted();
            }
		}

		// 开机后短时间内记录开机启动
		if (isServiceEnabled) {
			// This sets the static bootStarted flag only if the device has been up for less than
			// 100 seconds.
			checkBootStart(this);
		}

		// The floating window is started here when its setting is on; the stopService override
		// below stops it again.
		if(SettingsStore.getInstance(getApplicationContext()).isFloatingEnabled()) {
			FloatingManager.getInstance(getApplicationContext()).start();
		}
		try {
			// Both calls share one try block, so a failure in the push schedule skips playTone;
			// either failure is logged, and onCreate carries on.
			NewsAdPushManager.updatePushSchedule(getApplication());

			LockSoundPlayer.getInstance(getApplicationContext()).playTone(-1);
		}catch (Exception e){
			ErrorLogger.logError(e);
		}
		// Sync runs when the service setting is on and either the locker is not active or this app
		// is the host app.
		if (!com.baidu.screenlock.lockcore.service.LockManager.isLockerActive(LockService.this) || AppStartReporter.isHostApp(LockService.this)) {
			if (isServiceEnabled) {
				LockSyncHelper.sync(LockService.this);
			}
		}

		// Foreground setup runs last, after every receiver is registered and the lock may already
		// have started.
		startForegroundNotification();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// When the system restarts a sticky service, the intent can be null, which is why it is
		// checked first. Only a non-empty startFrom extra is reported as an event.
		try {
			if(intent != null) {
				String startFrom = intent.getStringExtra("startFrom");
				if (!LockStringUtil.isEmpty(startFrom)) {
					EventTracker.getInstance(getApplicationContext()).report(getApplicationContext(), EventTracker.EventId.Event_START_LOCK_SERVICE, ""+startFrom);
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		// START_STICKY asks the system to recreate the service after it is killed, and it then
		// calls this method again with a null intent.
		return START_STICKY;
	}

	@Override
	public boolean stopService(Intent name) {
		// This override runs whenever stopService is called through this service's own Context,
		// whatever intent is passed. onDestroy does not call FloatingManager.stop.
		if(SettingsStore.getInstance(getApplicationContext()).isFloatingEnabled()) {
			FloatingManager.getInstance(getApplicationContext()).stop();
		}
		return super.stopService(name);
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		// Helpers and ad resources are released before the receivers are unregistered.
		AdManager2.getInstance().release(this);
		LockSoundPlayer.getInstance(getApplicationContext()).release();
		LockServiceHelper.getInstance(LockService.this).release();
		BroadcastSender.unregisterReceiver(this, screenReceiver);
		if (phoneStateReceiver != null) {
			BroadcastSender.unregisterReceiver(this, phoneStateReceiver);
		}

		// Clearing the static fields means a later service instance does not find observers that
		// are already unregistered.
		if (missCallObserver != null) {
			getContentResolver().unregisterContentObserver(missCallObserver);
			missCallObserver = null;
		}
		if (smsObserver != null) {
			getContentResolver().unregisterContentObserver(smsObserver);
			smsObserver = null;
		}
		super.onDestroy();
		Log.d("LockService", "LockSDK　LockService onDestroy...");

		if (systemKeyReceiver != null) {
			BroadcastSender.unregisterReceiver(this, systemKeyReceiver);
		}
		isRunning = false;

		// Passing true also removes the foreground notification.
		this.stopForeground(true);

		// 服务开启时通知重启更新服务
		if (SettingsStore.getInstance(this).isServiceEnabled()) {
			// This restart broadcast is sent only while the service setting is on, so turning the
			// lock off lets the service stay down.
			Intent autoStartUpdate = new Intent("action.restart.UpdateService");
			sendBroadcast(autoStartUpdate);
		}

		LockViewHelper.onServiceDestroy();
	}

	/**
	 * Returns false for a null or empty list, skips null entries, and returns true as soon as any
	 * task's package name equals this app's package name.
	 */
	private boolean containsOwnPackage(ArrayList<RunningTaskUtil.RunningTaskInfo> runningTasks) {
		if (runningTasks == null || runningTasks.size() == 0) {
			return false;
		}
		for (RunningTaskUtil.RunningTaskInfo info : runningTasks) {
			if (info != null && getPackageName().equals(info.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@SuppressLint("NewApi")
	protected boolean isChatAppForeground(Context context) {
		boolean isChatAppForeground = false;
		try {
			ArrayList<RunningTaskUtil.RunningTaskInfo> runningTasks = LockManager.getRunningTasks(this, 0L);

			boolean isSupportChatApp;
			if (runningTasks == null || runningTasks.size() == 0 || containsOwnPackage(runningTasks)) {
				isSupportChatApp = true;
			} else {
				isSupportChatApp = false;
				for (RunningTaskUtil.RunningTaskInfo info : runningTasks) {
					if (info.getPackageName() != null) {
						if (info.getPackageName().equals("com.tencent.mm") || info.getPackageName().equals("com.tencent.mobileqq")) {
							isSupportChatApp = true;
							break;
						}
					}
				}
			}
			isChatAppForeground = isSupportChatApp && LockManager.isChatAppLockSupported(this);
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}

		return isChatAppForeground;
	}

	@SuppressWarnings("rawtypes")
	private static void prepareBackgroundImage(final String filePath) {
		File backFile = new File(filePath + "/res/drawable/panda_lock_main_background_[back].b");
		if (!backFile.exists()) {
			final File tempFile = new File(filePath + "/res/drawable/panda_lock_main_background_[temp].b");
			final String bgPath = filePath +  "/res/drawable/panda_lock_main_background.b";
			final File bgFile = new File(bgPath);
			LockThreadUtil.executeMore(new Runnable() {
				@Override
				public void run() {
					BufferedOutputStream bos = null;
					try {
						Bitmap bitmap = BitmapFactory.decodeFile(bgPath);
            			bos = new BufferedOutputStream(new FileOutputStream(tempFile));
            			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            			bos.flush();
            			bos.close();
            			// The original is moved aside only after the temp file exists, so a failed
            			// write leaves the original background in place.
            			if (tempFile.exists()) {
            				bgFile.renameTo(backFile);
            				tempFile.renameTo(bgFile);
            			}
					} catch (Exception e) {
						ErrorLogger.logError(e);
						// On failure the stream is closed quietly and the partial temp file is
						// deleted, so the next call can try again.
						if (bos != null) {
							try {
								bos.close();
							} catch (Exception ignored) {
							}
						}
						tempFile.delete();
					}
				}
			});

		}
	}

	@SuppressLint("NewApi")
	public static void applyTheme(String themeId, String skinPath) {
		ThemeSupport.init();

		// While the custom wallpaper background is selected, its setting is removed so the theme's
		// own background can take effect.
		if("settings_custom_wallpaper_background".equals(SettingsStore.getInstance(AppContextHolder.getContext()).getBackgroundSetting())) {
			SettingsStore.getInstance(AppContextHolder.getContext()).removeSetting("settings_lock_background");
		}

		// In Java, ""+skinPath turns a null path into the text "null", so the existence check gets
		// a non-null string.
		if ("0".equals(themeId) && !LockFileUtil.isFileExits(""+skinPath)) {
			com.baidu.screenlock.lockcore.service.LockManager.resetDefaultLiveLock(AppContextHolder.getContext());
		} else if (LockFileUtil.isFileExits(skinPath + "/widget/lockscreen/light_lock_info.json")) {
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting("pandaHomeThemeId", themeId);
			String lightLockInfoFilePath = skinPath + "/widget/lockscreen/light_lock_info.json";
			//获取主题数据类型
			int skinTempType = com.baidu.screenlock.lockcore.service.LockManager.readLockType(lightLockInfoFilePath);
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting("themeSkinType", skinTempType);
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting("skin_used", themeId);//皮肤主题id
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting("aptFilePath", skinPath + "/widget/lockscreen/");
		}else if(LockFileUtil.isFileExits(skinPath + "/widget/lockscreen/91lock_theme.xml")) {
			boolean b = ThemeApkChecker.isApkBundled(AppContextHolder.getContext(), themeId);
			new ThemeConfigWriter(skinPath, b).saveConfig(AppContextHolder.getContext());
			//保存皮肤主题包ID
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting("pandaHomeThemeId", themeId);
			//皮肤主题包类型
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting("themeSkinType", 5);
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting("skin_used", themeId);//皮肤主题id
			//皮肤主题包路径
			 String packagePath = skinPath + "/widget/lockscreen/" + "locktheme/" + "91Lock";
			// The theme package path is built under widget/lockscreen/locktheme, and type 5 is
			// passed to match the stored themeSkinType.
			com.baidu.screenlock.lockcore.service.LockManager.copyThemeAndClean(AppContextHolder.getContext(),packagePath, 5);
		}else if (new File(skinPath + "/res/drawable/panda_lock_main_background.a").exists()
				|| new File(skinPath + "/res/drawable/panda_lock_main_background.b").exists()) {
			boolean supportQieguaFlag = SettingsStore.getInstance(AppContextHolder.getContext()).getBooleanSetting("SUPPOR_QIEGUA_FLAG", false);
			// Without the flag, the background setting is removed, the default lock is restored,
			// and the method returns before any image preparation or setting writes.
			if (!supportQieguaFlag) {
				SettingsStore.getInstance(AppContextHolder.getContext()).removeSetting("settings_lock_background");
				com.baidu.screenlock.lockcore.service.LockManager.resetDefaultLiveLock(AppContextHolder.getContext());
				return;
			}
			// prepareBackgroundImage returns before its thread finishes, so the settings below are
			// written while the re-encode may still be running.
			prepareBackgroundImage(skinPath);
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting("isSpecialApt", false);
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting("aptFilePath", skinPath);
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting("apkFilePath", "");
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting("pandaHomeThemeId", themeId);
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting("themeSkinType", 5);
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting("skin_used", themeId);
		} else if (new File(skinPath  + "/screenlock/lock_bg.jpg").exists()
				|| new File(skinPath  + "/screenlock/lock_bg.png").exists()) {//展示本地图片壁纸
			ThemeSupport.init();
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting(LockKeys.BG_PATH_KEY, skinPath);
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting(LockKeys.BG_STORAGE_KEY, "sdcard");
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting("pandaHomeThemeId", themeId);
			SettingsStore.getInstance(AppContextHolder.getContext()).putSetting("themeSkinType", 2);
		}

	}

	/**
	 * On Lollipop and newer, getRunningTasks no longer reliably reports other apps' tasks, so the
	 * check falls back to call state and the process check. Older versions inspect the top
	 * activity of the first running task and return false when there is no task or no top
	 * activity.
	 */
	public static boolean isInCallOnTop(Context context) {
		boolean result = false;

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			result = isPhoneProcessRunning(context);
		} else {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
			if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
				ComponentName cn = runningTaskInfos.get(0).topActivity;
				if (cn == null) {
					result = false;
				} else {
					String pkg = cn.getPackageName();
					String clsName = cn.getClassName();
					result = isInCallActivity(pkg, clsName);
				}
			} else {
				result = false;
			}
		}

		return result;
	}

	@SuppressLint("NewApi")
	private static boolean isPhoneProcessRunning(Context context) {
		boolean result = false;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
				return true;
			}
			ActivityManager activityManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
			ActivityManager.RunningAppProcessInfo runningAppProcessInfo = runningAppProcesses.get(0);
			if (runningAppProcessInfo == null) {
				return false;
			}

			String proName = runningAppProcessInfo.processName;
			if (proName == null) {
				return false;
			}

			if (proName.toLowerCase().contains("phone") || proName.toLowerCase().contains("incall")) {
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		return result;
	}

	/**
	 * The two stock phone packages need exact class names. For any other package whose name
	 * contains "dialer", it is enough that the lowercased class name contains "incall". For
	 * example, pkg "com.vendor.dialer" with class "x.InCallUi" gives true. ""+pkg and ""+clsName
	 * turn null into "null", so neither check can throw.
	 */
	private static boolean isInCallActivity(String pkg, String clsName) {
		boolean result = false;
		Log.d("LockService", "isCallOnTopActivy pkg=" + pkg + ";clsName=" + clsName);
		if ("com.android.phone".equals(pkg)) {
			if ("com.android.phone.MiuiInCallScreen".equals(clsName)
					|| "com.android.phone.InCallScreen".equals(clsName)) {
				result = true;
			}
		} else if ("com.android.dialer".equals(pkg)) {
			if ("com.android.incallui.InCallActivity".equals(clsName)) {
				result = true;
			} else {
				result = false;
			}
		} else if (("" + pkg).contains("dialer")) {
			if (("" + clsName).toLowerCase().contains("incall")) {
				Log.d("LockService", "isCallOnTopActivy contains=" + pkg + ";" + clsName);
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	@SuppressLint("InlinedApi")
	private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			Log.e("LockService","LockSDK　LockService action ---> " + intent.getAction());
			final boolean lockSwitch = SettingsStore.getInstance(LockService.this).isServiceEnabled();
			Log.d("LockService", "LockSwitch-->" + lockSwitch);
			if (lockSwitch) {
				// This is used only in the screen on/off branch further down.
				TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
				if ("action_get_news_push".equals(action)) {
					Log.e("Test1111", "LockAlarmManager ACTION_GET_NEWS_PUSH");
					NewsAdPushManager.refreshNewsAdIfDue(context);
				}  else if (Intent.ACTION_SCREEN_ON.equals(action)) {
					EventReporter.reportScreenOn(LockService.this);
					// onScreenOn runs only while the locker is not active, but refreshOnScreenOn
					// runs on every screen on.
					if (!com.baidu.screenlock.lockcore.service.LockManager.isLockerActive(AppContextHolder.getContext())) {
						LockViewHelper.onScreenOn();
					}
					LockViewHelper.refreshOnScreenOn();
				}

				// This is a separate if rather than an else-if, but since the action cannot be
				// both screen on and screen off, only one of the two blocks runs.
				if (Intent.ACTION_SCREEN_OFF.equals(action)) {
					LockViewHelper.onScreenOff(LockService.this);
					if (!com.baidu.screenlock.lockcore.service.LockManager.isLockerActive(AppContextHolder.getContext())) {
						// As in onCreate, on O and newer the lock start is skipped while the phone
						// process is running.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
							if (!LockManager.isPhoneProcessRunning(context)){
								LockServiceHelper.getInstance(LockService.this).ensureLockStarted();
							}
                        } else{
                            LockServiceHelper.getInstance(LockService.this).ensureLockStarted();
                        }
					}
					// Cleared on every screen off, so the next screen on is seen as not yet
					// handled.
					LockConfig.screenOnHandled = false;
				}
				if (!Intent.ACTION_SCREEN_ON.equals(action) && !Intent.ACTION_SCREEN_OFF.equals(action)) {

					if ("com.dianxinos.dxhome.THEME_INFO".equals(action) || "com.nd.android.pandahome.THEME_INFO".equals(action)) {
						final String themeId = intent.getStringExtra("themeid");
						final String skinPath = intent.getStringExtra("skinPath");
						final String packageName = intent.getStringExtra("packageName");
						String currentPackageName = "cn.com.nd.s";
						// A missing packageName extra is accepted, just like this app's own
						// package; a theme intent for any other package is ignored.
						if (packageName == null || currentPackageName.equals(packageName)) {
							boolean themeSwitch = SettingsStore.getInstance(LockService.this).isThemeEnabled();
							if (themeSwitch) {
								// The background-changed flag is set before applyTheme writes the
								// new settings.
								LockConfig.lockBackgroundChanged = true;
								applyTheme(themeId, skinPath);
								// A pending theme shows the lock once, and the flag is cleared
								// first so the lock is not shown again for the same theme.
								boolean pendingTheme = SettingsStore.getInstance(LockService.this).hasPendingTheme();
								if (pendingTheme) {
									SettingsStore.getInstance(LockService.this).setPendingTheme(false);
									com.baidu.screenlock.lockcore.service.LockManager.showLock(LockService.this);
								}
								// The refresh broadcast is sent after the theme settings are
								// written, so its receivers read the new values.
								context.sendBroadcast(new Intent("com.nd.lock.internal.local.lock.refresh"));
							}
						}
					} else if ("cn.com.nd.s.LOCK_WALLPAPER".equals(action)) {
						LockConfig.lockBackgroundChanged = true;
						com.baidu.screenlock.lockcore.service.LockManager.resetDefaultLiveLock(context);
						DailyChecker.getInstance(context).onEvent(context, 39900214);

					} else if (ACTION_UPDATE_LOCK_ENFORCE_UNLOCK.equals(action)) {
						final String packageName = intent.getStringExtra("packageName");
						// Forced unlock dismisses the attached lock view after setting the force
						// flag. If locking is not allowed, it also sends the internal broadcast.
						if (packageName != null && "com.example.themedemo".equals(packageName)) {
							if (LockViewManager.getInstance().isViewAttached()) {
								LockManager.setForceUnlock(true);
								LockViewManager.getInstance().dismiss();
							}
							boolean lockAllowed = SettingsStore.getInstance(getApplicationContext()).isLockAllowed();
							if (!lockAllowed) {
								BroadcastSender.sendInternalBroadcast(getApplicationContext());
							}
						}
					} else if (ALARM_DONE_ACTION.equals(action)) { //闹钟结束
						// The lock is shown again after an alarm ends only when
						// LockManager.isCallActive reports true.
						boolean callOnTop = LockManager.isCallActive();
						if (callOnTop) {
							com.baidu.screenlock.lockcore.service.LockManager.showLock(context);
						}
					} else if (ALARM_ALERT_ACTION.equals(action)) { // 闹钟开始
						if (LockViewManager.getInstance().isViewAttached()) {
							// Items are cleared only while the lock view is attached and usage
							// stats access is missing.
							if (!UsageStatsChecker.hasUsageStatsAccess(context)) {
								LockViewManager.getInstance().updateItems(null, false);
								DailyChecker.getInstance(getApplicationContext()).onEventWithLabel(getApplicationContext(), 39500202, "1");
								DailyChecker.getInstance(getApplicationContext()).onEvent(getApplicationContext(), 50010203);
							}
						}
					}
				} else {
					Log.d("LockService", "ScreenReceiver=getCallState");
					// canShowLock starts at 1, and each later check can only set it to 0. For
					// example, screen off with the call state idle, no in-call screen, and a
					// supported chat app in front gives 0, so the lock is not shown.
					int canShowLock = 1;

					int callState = telephonyManager.getCallState();
					switch (callState) {
					case TelephonyManager.CALL_STATE_RINGING://正在响铃，不显示锁屏
						Log.d("LockService", "ScreenReceiver=CALL_STATE_RINGING");
						canShowLock = 0;
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK://电话通话中，不显示锁屏
						Log.d("LockService", "ScreenReceiver=CALL_STATE_OFFHOOK");
						canShowLock = 0;
						break;

					case TelephonyManager.CALL_STATE_IDLE://电话通话空闲，可以直接显示锁屏
						Log.d("LockService", "ScreenReceiver=CALL_STATE_IDLE");
						break;
					default:
						break;
					}

					// The in-call-screen check runs only when the call state did not already rule
					// out the lock.
					if (0 != canShowLock) {
						if (isInCallOnTop(context)) {
							canShowLock = 0;
						}
					}

					// The chat-app check applies only to screen off, since only screen off shows
					// the lock.
					if (0 != canShowLock && Intent.ACTION_SCREEN_OFF.equals(action)) {
						if (isChatAppForeground(context)) {
							canShowLock = 0;
						}
					}

					// Below Lollipop, any running task reported by hasRunningTask with the
					// arguments 2 and false also stops the lock.
					if (0 != canShowLock && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
						if (LockManager.hasRunningTask(LockService.this.getApplicationContext(), 2, false)) {
							canShowLock = 0;
						}
					}

					// Screen on tears down any proximity controller; destroy also clears the
					// field, and it is set to null again here.
					if (Intent.ACTION_SCREEN_ON.equals(action) && sensorController != null) {
						sensorController.destroy();
						sensorController = null;
					}

					// If the screen comes on while a call is ringing or an in-call screen is on
					// top, and the lock view is attached and allowed, its items are refreshed from
					// the two most recent tasks.
					if (Intent.ACTION_SCREEN_ON.equals(action) && (TelephonyManager.CALL_STATE_RINGING == callState || isInCallOnTop(context))) {
						Log.d("LockService", "ACTION_SCREEN_ON-->isCallOnTopActivy" );
						boolean lockAllowed = SettingsStore.getInstance(getApplicationContext()).isLockAllowed();
						if (lockAllowed && LockViewManager.getInstance().isViewAttached()) {
							Log.d("LockService", "ACTION_SCREEN_ON-->isCallOnTopActivy  1" );
							LockManager.queryRunningTasks(context, 2,new LockManager.TaskCallback() {
								@Override
								public void onResult(boolean success, ArrayList<RunningTaskUtil.RunningTaskInfo> runningTasks) {
									if (success) {
										LockViewManager.getInstance().updateItems(runningTasks, false);
									}
								}
							});
							DailyChecker.getInstance(getApplicationContext()).onEventWithLabel(getApplicationContext(), 39500202, "2");
						}
					}

					Log.d("LockService", "LockConstants.hasLaunched=" + LockState.hasLaunched);

					// The lock is shown only on screen off, when every check passed, no lock view
					// is attached yet, and KeyguardChecker does not suppress it.
					if (0 != canShowLock && !LockViewManager.getInstance().isViewAttached() && Intent.ACTION_SCREEN_OFF.equals(action)) {
						if (!KeyguardChecker.isLockSuppressed(LockService.this.getApplicationContext())) {
									Log.d("LockService", "startLocker--> startLocker " + action);
									boolean hasScreenVibrate = SettingsStore.getInstance(AppContextHolder.getContext()).isSoundOnLockEnabled();
									// launchStarted makes the lock sound play at most once until
									// the flag is cleared again, for example by a new onCreate.
									if (!LockState.launchStarted && hasScreenVibrate) {
										if (Intent.ACTION_SCREEN_OFF.equals(action)) {
											LockState.launchStarted = true;
											LockSoundPlayer.getInstance(LockService.this.getApplicationContext()).playSound(0);
										}
									}
									com.baidu.screenlock.lockcore.service.LockManager.showLock(context);
									Log.d("LKS", "LKS startLocker");
							DailyChecker.getInstance(context).checkDayChange(context);
						}
					}

					// This runs on every screen off, after the show decision above, whether or not
					// the lock was shown.
					if(Intent.ACTION_SCREEN_OFF.equals(action)){
						LockViewManager.getInstance().pauseLock();

						LockManager.resetLockState();

					}

					// Screen on resumes the lock view and, if it is attached, refreshes its items
					// from three tasks. It then shows the first lock push if it has not been shown
					// yet. Network config is fully fetched only when a lock background is needed
					// and Wi-Fi is on; otherwise it is refreshed only when due.
					if (Intent.ACTION_SCREEN_ON.equals(action)) {
						LockViewManager.getInstance().resumeLock();
						if (LockViewManager.getInstance().isViewAttached()) {
							LockManager.queryRunningTasks(context, 3, new LockManager.TaskCallback() {

								@Override
								public void onResult(boolean success, ArrayList<RunningTaskUtil.RunningTaskInfo> runningTasks) {
									if (success) {
										LockViewManager.getInstance().updateItems(runningTasks, false);
									}
								}
							});
						}
						if (!SettingsStore.getInstance(context).isLockPushShown()) {
							PushManager2.showFirstPush(context, PushManager2.PushPosition.LOCK_SCREEN);
						}
						if (NetConfigUpdater.needsLockBackground(context) && LockTelephoneTool.isWifiEnable(context)) {
							NetConfigUpdater.fetchAll(context);
						} else {
							NetConfigUpdater.refreshIfDue(context);
						}
						NewsAdPushManager.tryPushNewsAd(context);
						NewsAdPushManager.refreshNewsAdIfDue(context);
					}
				}
			}
		}
	};

	/**
	 * Any change sets the pending flag before the count-update broadcast goes out, so receivers of
	 * that broadcast already see it set.
	 */
	private class MissCallSmsObserver extends ContentObserver {

		public MissCallSmsObserver(Handler handler) {
			super(handler);
		}

		@Override
		public void onChange(boolean selfChange) {
			Log.e(LockService.class.getSimpleName(), "MissCallAndSmsObserver onChange");
			MissCallState.pending = true;
			sendBroadcast(new Intent("action_update_call_and_sms_count"));
		}
	}

	/**
	 * Ringing and off-hook both clear the lock view items; ringing also sends the internal
	 * broadcast when locking is not allowed. Idle, meaning the call has ended, shows the lock only
	 * when LockManager.isCallActive reports true.
	 */
	private class PhoneStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("LockService", "PhoneReceiver=begin");
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
			switch (telephonyManager.getCallState()) {
			case TelephonyManager.CALL_STATE_RINGING://正在响铃
				Log.d("LockService", "PhoneReceiver=CALL_STATE_RINGING");
				if (LockViewManager.getInstance().isViewAttached()) {
					LockViewManager.getInstance().updateItems(null, false);
					DailyChecker.getInstance(getApplicationContext()).onEventWithLabel(getApplicationContext(), 39500202, "0");
				}
				boolean lockSwitch = SettingsStore.getInstance(getApplicationContext()).isLockAllowed();
				if (!lockSwitch) {
					BroadcastSender.sendInternalBroadcast(getApplicationContext());
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK://电话接听中
				Log.d("LockService", "PhoneReceiver=CALL_STATE_OFFHOOK");
				if (LockViewManager.getInstance().isViewAttached()) {
					LockViewManager.getInstance().updateItems(null, false);
					DailyChecker.getInstance(getApplicationContext()).onEventWithLabel(getApplicationContext(), 39500202, "0");
				}
				break;

			case TelephonyManager.CALL_STATE_IDLE://电话结束
				Log.d("LockService", "PhoneReceiver=CALL_STATE_IDLE");
				boolean callOnTop = LockManager.isCallActive();
				if (callOnTop) {
					com.baidu.screenlock.lockcore.service.LockManager.showLock(context);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Holds the proximity sensor and two listeners. The main listener's fields are nulled after it
	 * is unregistered, so a repeated call does nothing. The secondary listener does not depend on
	 * the sensor field.
	 */
	class SensorController {
		private SensorManager sensorManager;
		private Sensor proximitySensor;
		private ProximitySensorListener listener;
		private ProximitySensorListener sListener;

		public SensorController() {
			sensorManager = (SensorManager) getSystemService(Service.SENSOR_SERVICE);
			// getDefaultSensor can return null on a device without a proximity sensor;
			// unregisterMainListener checks for this before unregistering.
			proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
			listener = new ProximitySensorListener();
			sListener = new ProximitySensorListener();
		}

		public void destroy() {
			unregisterMainListener();
			unregisterSecondaryListener();
			sensorManager = null;
			// Clearing the outer field makes ProximitySensorListener return early on any late
			// event.
			sensorController = null;
		}

		public void unregisterMainListener() {
			if (sensorManager == null || proximitySensor == null || listener == null) {
				return;
			}
			try {
				sensorManager.unregisterListener(listener);
				proximitySensor = null;
				listener = null;
			} catch (Exception e) {
				ErrorLogger.logError(e);
			}
		}

		public void unregisterSecondaryListener() {
			if (sensorManager == null  || sListener == null) {
				return;
			}
			try {
				sensorManager.unregisterListener(sListener);
				sListener = null;
			} catch (Exception e) {
				ErrorLogger.logError(e);
			}
		}
	}

	/**
	 * Handles a proximity reading once and then unregisters the main listener. A reading equal to
	 * the sensor's maximum range counts as "far". For example, with a maximum range of 5.0, a
	 * reading of 5.0 shows the lock and a reading of 0.0 only unregisters.
	 */
	class ProximitySensorListener implements SensorEventListener {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			SensorManager sensorManager = (SensorManager) getSystemService(Service.SENSOR_SERVICE);
			// The default sensor of the same type is looked up to get the maximum range that the
			// reading is compared with.
			Sensor sensor = sensorManager.getDefaultSensor(event.sensor.getType());
			if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
				if (sensorController == null) {
					return;
				}
				if (event.values[0] == sensor.getMaximumRange()) {//远离屏幕
					boolean lockAllowed = SettingsStore.getInstance(getApplicationContext()).isLockAllowed();
					// When locking is allowed, the lock is shown only if no view is attached yet;
					// otherwise showLock is called without that check.
					if (lockAllowed) {
						if (!LockViewManager.getInstance().isViewAttached()) {
							com.baidu.screenlock.lockcore.service.LockManager.showLock(getApplicationContext());
						}
					} else {
						com.baidu.screenlock.lockcore.service.LockManager.showLock(getApplicationContext());
					}
				}
				sensorController.unregisterMainListener();
			} else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
			}
		}

	}

	/**
	 * Set to false in onDestroy.
	 */
	private boolean isRunning = false;
	private boolean initialized = false;
	/**
	 * A Handler created without arguments binds to the looper of the thread that builds the
	 * service, which is the main thread.
	 */
	private Handler handler = new Handler();
	private long startTime = 0;

	/**
	 * Below JELLY_BEAN_MR2, the service goes to the foreground with an empty Notification and id
	 * 65535. From JELLY_BEAN_MR2 up to, but not including, N_MR1, it starts LockInnerService and
	 * goes to the foreground with id 9188. From N_MR1 on, neither branch runs. Errors are logged
	 * and ignored.
	 */
	private void startForegroundNotification() {
		try {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				startForeground(65535, new Notification());
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
				startService(new Intent(this,LockInnerService.class));
				startForeground(9188, buildForegroundNotification(LockService.this));
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}

	/**
	 * Posts a foreground notification with the same id 9188, removes it with stopForeground(true),
	 * and stops itself, all within a single start command.
	 */
	public static class LockInnerService extends  Service{

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {
			startForeground(9188, buildForegroundNotification(LockInnerService.this));
			stopForeground(true);
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}
	}

	/**
	 * The notification opens LockMainActivity with fromNotification set to true, using request
	 * code 0 and no PendingIntent flags. Title and text are the same string, and
	 * NotificationStyler builds the final Notification.
	 */
	public static Notification buildForegroundNotification(Context context) {
		Intent intent = new Intent(context, LockMainActivity.class);
		intent.putExtra("fromNotification", true);
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.lock_m_icon)
						.setContentTitle("\u7cfb\u7edf\u9ed8\u8ba4")
						.setContentText("\u7cfb\u7edf\u9ed8\u8ba4")
						.setContentIntent(pendingIntent);

		return NotificationStyler.style(builder);
	}

	/**
	 * elapsedRealtime counts milliseconds since boot, including deep sleep. For example, 45000 ms
	 * gives 45 seconds, which is under 100, so the flag is set; 150000 ms gives 150, so it is not.
	 * Because the field is static, it is set at most once per process.
	 */
	public static void checkBootStart(Context context) {
		// 开机后100秒内只记录一次
		// SystemClock.elapsedRealtime()得到开机后的时间-毫秒
		if (SystemClock.elapsedRealtime() / 1000 < 100 && !bootStarted) {
			bootStarted = true;
			Log.d("LockService", "LockSDK　LockService bootStartLock...");
		}
	}

	/**
	 * Requires Lollipop or newer and LockManager.isLockSupported on the application context; older
	 * versions always return false.
	 */
	public static boolean isLockEnabled(Context context) {
		return (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
				&& LockManager.isLockSupported(context.getApplicationContext());
	}

}

/*
 * Runs one update check each time it is started, then re-arms itself. Each start schedules the
 * next start with an RTC_WAKEUP alarm 18 hours later, stores the current time as the last check
 * time, hands UpdateCheckTask to ThreadUtil and stops the service.
 */
package com.dalneno.videopaper.upgrade;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.dalneno.videopaper.base.UpdatePrefs;

/**
 * 自动检查更新Service<br>
 */
public class SoftUpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	Handler handler = new Handler();

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Intent i = new Intent();
		i.setClass(this, SoftUpdateService.class);
		// The same explicit intent with request code 0 yields a matching PendingIntent, so each
		// am.set replaces the previous alarm instead of adding another one.
		PendingIntent pendingIntent = PendingIntent.getService(this, 0, i, 0);
		Time time = new Time();
		// Three quarters of a day is 86,400,000 × 3 / 4 = 64,800,000 ms, which is 18 hours.
		time.set(System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS * 3 / 4);
		long triggerTime = time.toMillis(true);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, triggerTime, pendingIntent);
		// 记录更新时间
		UpdatePrefs.getInstance();
		UpdatePrefs.setLastCheckTime(System.currentTimeMillis());
		ThreadUtil.execute(new UpdateCheckTask(this));
		// The service stops right after queueing the task; the check itself runs on the thread
		// ThreadUtil uses.
		stopSelf();
	}

}

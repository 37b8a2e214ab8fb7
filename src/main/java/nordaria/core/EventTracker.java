/*
 * Runs all tracking work on its own HandlerThread, so callers only build records and post tasks. A
 * session task tries an upload once per local day, stores a session record if that fails, and
 * after a success flushes pending data. An event task turns parameters into JSON, stores the
 * event, then tries an upload. Per-module AppState decides when stored data is sent, and lastDay
 * and lastDailySendDay are touched only on the handler thread.
 */
package nordaria.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import nordaria.log.ErrorLogger;
import nordaria.model.EventRecord;
import nordaria.model.SessionRecord;
import nordaria.upload2.HttpUploader;
import nordaria.upload2.UploadRequest;
import nordaria.upload2.UploadTask2;

public final class EventTracker {
	private Handler handler;
	private long lastDay = -1;
	private long lastDailySendDay = -1;
	private int appId;
	private CrashReporter crashReporter;

	public EventTracker(int id) {
		DebugLog.checkDebugMode();

		appId = id;

		HandlerThread thread = new HandlerThread("9Analytics Thread_" + id);
		thread.start();
		this.handler = new Handler(thread.getLooper());
		// State and the store are set up before InitTask is queued; the handler runs tasks in
		// order, so the store is prepared for this app id before any later session or event task.
		AppState.getInstance(appId).load();
		EventStore.init();
		handler.post(new InitTask());
	}

	public void enableCrashReport() {
		// The flag is checked on each call, and a reporter is created and installed at most once
		// per tracker.
		if (Config.crashReportEnabled == false) {
			return;
		}

		if (crashReporter == null) {
			crashReporter = new CrashReporter();
			crashReporter.install();
		}
	}

	private static long toDayStart(long time) {
		try {
			Date date = new Date(time);
			final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			TimeZone timeZone = TimeZone.getDefault();
			formatter.setTimeZone(timeZone);
			String str = formatter.format(date);
			// Formatting to a date-only string and parsing it back drops the time of day, giving
			// local midnight in the default zone; on failure the raw time is returned.
			Date nDate = formatter.parse(str);
			return nDate.getTime();
		} catch (Exception ex) {
			ErrorLogger.log(ex);
			return time;
		}
	}

	private boolean recordSession(int netmode, boolean recall, int module) {
		SessionRecord one = new SessionRecord();
		one.millis = System.currentTimeMillis();
		one.uid = Config.userId;
		one.netMode = netmode;
		one.recall = recall;
		one.module = module;
		boolean isOK = EventStore.saveSession(one);
		return isOK;
	}

	/* 发送一般事件 */
	private boolean trySend(int module, String channel, String version) {
		boolean result = false;
		AppState state = AppState.getInstance(module);
		// Realtime modules send when their realtime condition holds; otherwise uploads must be
		// enabled with a condition that is met, so an enabled module with no condition sends
		// nothing here.
		if (state.isRealtime()) {
			if (state.isRealtimeConditionMet()) {
				result = sendPending(module, channel, version);
			}
		} else if (state.isUploadEnabled()) {
			if (state.hasUploadCondition()) {
				if (state.isUploadConditionMet()) {
					result = sendPending(module, channel, version);
				}
			}
		}
		return result;
	}

	/* 启动上报成功后发送待发数据 */
	private boolean trySendSecondary(int module, String channel, String version) {
		boolean result = false;
		AppState state = AppState.getInstance(module);
		if (state.isUploadEnabled()) {
			// After a successful startup upload, a module with no condition sends at once; one
			// with a condition either sends or records this startup toward it.
			if (state.hasUploadCondition() == false) {
				result = sendPending(module, channel, version);
			} else {
				if (state.isStartupConditionMet()) {
					result = sendPending(module, channel, version);
				} else {
					state.recordStartup();
				}
			}
		}
		return result;
	}

	private boolean sendPending(int module, String channel, String version) {
		boolean result = false;
		if (DeviceUtils.isNetworkAvailable()) {
			if (AppState.getInstance(module).isWifiOnly() == false || DeviceUtils.isWifi()) {
				UploadRequest request;
				// A fresh request is built on each pass; the loop stops on the first failed send
				// or after the last batch succeeds, and result tells whether any batch went out.
				do {
					request = new UploadRequest(Config.appContext, module, channel, version);
					if (HttpUploader.send(request)) {
						result = true;
						if (request.isLastBatch()) {
							request = null;
						}
					} else {
						request = null;
					}
				} while (request != null);
			}
		}
		return result;
	}

	public void postEvent(Context context, int type, int id, String label, Map<String, String> param,
			String extentdata, int module, String channel, String version) {
		EventRecord one = buildEvent(type, id, label, param, extentdata);
		handler.post(new SendTask(one, module, channel, version));
	}

	public void postSession(Context context, int module, String channel, String version) {
		handler.post(new SessionTask(module, channel, version));
	}

	final class SessionTask implements Runnable {
		private int module;
		private String channel;
		private String version;

		public SessionTask(int billingId, String channel, String version) {
			this.module = billingId;
			this.channel = channel;
			this.version = version;
		}

		public void run() {
			long day = toDayStart(System.currentTimeMillis()); 

			// lastDay moves forward only when the upload succeeds, so with daily stats on, a day
			// whose upload failed is retried at the next start.
			if (day != lastDay || Config.dailyStatEnabled == false) {
				boolean isOk = false;
				Context context = Config.appContext;
				final int netmode = DeviceUtils.getNetMode();
				final boolean recall = DeviceUtils.isRecall(module);
				if (DeviceUtils.isNetworkAvailable()) {
					UploadTask2 request = new UploadTask2(context, module, channel, version);
					request.setRecall(recall);
					if (HttpUploader.send(request)) {
						isOk = true;
						lastDay = day;
					}
				}

				// A failed upload stores a session record instead: at most once per day with daily
				// stats on, and on every start with them off.
				if (isOk == false) {
					if (Config.dailyStatEnabled) {
						if (lastDailySendDay != day) {
							if (recordSession(netmode, recall, module)) {
								lastDailySendDay = day;
							}
						}
					} else {
						recordSession(netmode, recall, module);
					}
				}

				if (isOk) {
					if (trySendSecondary(module, channel, version)) {
						AppState.getInstance(module).onUploaded();
					}
				}
			}
		}
	}

	final class SendTask implements Runnable {
		private EventRecord event;
		private int module;
		private String label;
		private String extra;

		public SendTask(EventRecord event, int module, String channel, String version) {
			this.event = event;
			this.module = module;
			this.label = channel;
			this.extra = version;
		}

		public void run() {
			if (event.paramMap == null || event.paramMap.size() <= 0) {
			} else {
				Set<Map.Entry<String, String>> set = event.paramMap.entrySet();
				JSONObject json = new JSONObject();

				for (Iterator<Map.Entry<String, String>> iter = set.iterator(); iter.hasNext();) {
					Map.Entry<String, String> ent = iter.next();
					try {

						String key = ent.getKey();
						String value = ent.getValue();
						// Keys and values are cut to 20 characters, and pairs left null or empty
						// are dropped; a JSONException skips only that pair.
						if (key != null && key.length() > 20) {
							key = key.substring(0, 20);
						}
						if (value != null && value.length() > 20) {
							value = value.substring(0, 20);
						}
						if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
							json.put(key, value);
						}

					} catch (JSONException e) {
						ErrorLogger.log(e);
					}
				}

				event.paramsJson = json.toString();
			}

			EventStore.saveEvent(event, module);
			if (trySend(module, label, extra)) {
				AppState.getInstance(module).onUploaded();
			}
		}
	}

	private EventRecord buildEvent(int eventType, int eventId, String eventLabel, Map<String, String> param,
			String extdata) {
		EventRecord one = new EventRecord();

		one.type = eventType;
		one.id = eventId;
		one.label = eventLabel;
		if (one.label == null) {
			one.label = "";
		}
		one.uid = Config.userId;
		one.netMode = DeviceUtils.getNetMode();
		one.millis = System.currentTimeMillis();
		one.session = 0;
		one.extentData = extdata;
		if (one.extentData != null)
			if (one.extentData.length() > 200) {
				one.extentData = one.extentData.substring(0, 200);
			}
		if (param != null) {
			// Caps parameters at 10 by removing the first extra keys, in iteration order, from the
			// caller's own map; for example, 13 entries give removecount 3, so three keys go.
			if (param.size() > 10) {
				int removecount = param.size() - 10;
				for (Iterator<String> iter = param.keySet().iterator(); iter.hasNext();) {
					iter.next();
					iter.remove();
					removecount--;
					if (removecount <= 0) {
						break;
					}
				}
			}
		}

		one.paramMap = param;
		return one;
	}

	final class InitTask implements Runnable {
		public void run() {
			Log.e("xxxappid", "" + appId);
			EventStore.prepare(appId);
		}
	}
}

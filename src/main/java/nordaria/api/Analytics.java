/*
 * Wires an app into the event tracker. The constructor stores the application context in shared
 * config, creates an EventTracker for the app id and turns on crash reporting. After that, start
 * and trackEvent pass session and event work to that tracker, together with the stored app id,
 * channel and version.
 */
package nordaria.api;

import android.content.Context;

import nordaria.core.Config;
import nordaria.core.EventTracker;

public class Analytics {
	/**
	 * Static, so the key from the most recently built instance is shared by every instance.
	 */
	public static String appKey = null;

	public static final long DEFAULT_CONTINUOUS_SESSION_MILLIS = 30000;
	public static final long MIN_CONTINUOUS_SESSION_MILLIS = 5000;
	public static final long MAX_CONTINUOUS_SESSION_MILLIS = 86400000;

	private int appId;
	private String version;
	private String channel;

	private EventTracker tracker;

	public Analytics(Context context, int appId, String channel, String version, String key) {
		if (context == null) {
			throw new NullPointerException("9Analytics : Null context");
		}
		Config.appContext = context.getApplicationContext();

		if (tracker == null) {
			tracker = new EventTracker(appId);
			this.appId = appId;
			this.channel = channel;
			this.version = version;

		}
		appKey = key;
		tracker.enableCrashReport();
	}

	/* 调用此接口追踪启动信息 */
	public void start(Context context) {
		this.checkContext(context);
		tracker.postSession(context, appId, channel, version);
	}

	private void checkContext(Context context) {
		if (tracker == null) {
			throw new NullPointerException("9Analytics : hasn't been initialized.");
		}
		if (context == null) {
			throw new NullPointerException("9Analytics : Null context");
		}
	}

	public void trackEvent(Context context, int eventId, String eventLabel) {
		this.checkContext(context);
		// Posts type 0 with no parameter map and no extra data; a null label becomes an empty
		// string when the record is built.
		tracker.postEvent(context, 0, eventId, eventLabel, null, null, appId, channel, version);
	}
}

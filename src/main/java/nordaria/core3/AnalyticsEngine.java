/*
 * Runs the tracking pipeline on one background HandlerThread. Public calls build records on the
 * caller's thread and post tasks; each task stores data through DataStore and then asks
 * UploadPolicy whether to upload. A session task first tries to send the session right away,
 * stores a login record when that fails, and flushes pending data after a successful send. An
 * event task stores the event and may then flush pending data. Because every task runs on the same
 * looper and StartupTask is posted first, DataStore.prepare runs before any queued event or
 * session task.
 */
package nordaria.core3;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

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
import nordaria.model.LoginRecord;
import nordaria.upload.PendingDataUpload;
import nordaria.upload.SessionUpload;
import nordaria.upload.Uploader;

public final class AnalyticsEngine {
    private Handler handler;
    private SessionManager sessionManager;

    private CrashHandler crashHandler;

    public AnalyticsEngine() {
        DebugLog.checkDebugFlag();

        // The thread must be started before getLooper, or the Handler could not be bound to it.
        HandlerThread thread = new HandlerThread("9Analytics Thread");
        thread.start();
        handler = new Handler(thread.getLooper());

        // UploadPolicy and DataStore are set up synchronously on the constructing thread, while
        // DataStore.prepare is deferred to the worker thread.
        UploadPolicy.init();

        DataStore.init();

        sessionManager = new SessionManager(this);

        handler.post(new StartupTask());
    }

    /**
     * Prefers the cached AnalyticsConfig.deviceId. When appInfo is null or the cache is empty it
     * asks DeviceIdProvider again without caching the answer, so the result can be "" but never
     * null.
     */
    public String getDeviceId() {
        String deviceId = null;

        if (AnalyticsConfig.appInfo == null) {
            deviceId = loadDeviceId();
        } else {
            deviceId = AnalyticsConfig.deviceId;
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = loadDeviceId();
            }
        }
        return deviceId;
    }

    private String loadDeviceId() {
        String deviceId = DeviceIdProvider.getDeviceId(AnalyticsConfig.appContext);
        if (deviceId == null) {
            return "";
        }
        return deviceId;
    }

    /**
     * Installs the crash handler at most once per engine and fills the cached device id only while
     * it is empty, so repeated init calls add nothing more.
     */
    public void start() {
        if (AnalyticsConfig.crashHandlerEnabled && crashHandler == null) {
            crashHandler = new CrashHandler();
            crashHandler.install();
        }

        if (TextUtils.isEmpty(AnalyticsConfig.deviceId)) {
            AnalyticsConfig.deviceId = DeviceIdProvider.getDeviceId(AnalyticsConfig.appContext);
        }
    }

    /**
     * Day starts of the last successfully sent session and of the last stored login; -1 means none
     * yet. Only SessionTask reads or writes them, so only the worker thread touches them.
     */
    private long lastDayMillis = -1;
    private long lastLoginDayMillis = -1;

    /**
     * Rounds down to local midnight by formatting the time as yyyy-MM-dd and parsing that back in
     * the default time zone; for example, 14:30 on a day maps to 00:00 of the same day. On a parse
     * error it reports the error and returns the input unchanged.
     */
    private static long toDayMillis(long millis) {
        try {
            Date date = new Date(millis);
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            df.setTimeZone(TimeZone.getDefault());
            return df.parse(df.format(date)).getTime();
        } catch (Exception e) {
            ErrorLogger.report(e);
        }

        return millis;
    }

    /**
     * Returns whether DataStore stored the record, which lets the debug-mode path in SessionTask
     * record the day only after a real save.
     */
    private boolean saveLogin(int netmode, boolean recall) {
        LoginRecord logRecord = new LoginRecord();
        logRecord.millis = System.currentTimeMillis();
        logRecord.userId = AnalyticsConfig.userId;
        logRecord.netMode = netmode;
        logRecord.recall = recall;
        return DataStore.saveLogin(logRecord);
    }

    /**
     * Called after each event. Instant mode uploads whenever UploadPolicy.shouldSendNow allows it;
     * batch mode uploads only when a send interval is set and the event interval has elapsed; any
     * other mode returns false.
     */
    private boolean trySendSession() {
        if (UploadPolicy.isInstantMode()) {
            if (UploadPolicy.shouldSendNow()) {
                return uploadPending();
            }
        } else if (UploadPolicy.isBatchMode() && UploadPolicy.hasSendInterval() && UploadPolicy.isEventIntervalReached()) {
            return uploadPending();
        }
        return false;
    }

    /**
     * Called after a session was sent. In batch mode with an interval it uploads once the session
     * interval is reached and otherwise defers; batch mode without an interval uploads at once;
     * outside batch mode it returns false.
     */
    private boolean trySendPending() {
        if (UploadPolicy.isBatchMode()) {
            if (UploadPolicy.hasSendInterval()) {
                if (UploadPolicy.isSessionIntervalReached()) {
                    return uploadPending();
                }
                UploadPolicy.deferSend();
            } else {
                return uploadPending();
            }
        }
        return false;
    }

    // Do upload pending data of user
    private boolean uploadPending() {
        // Needs network and, when the policy is Wi-Fi only, a Wi-Fi connection. Each pass builds a
        // fresh PendingDataUpload batch, and the loop goes on while sends succeed and the batch is
        // not finished. Returns true if at least one batch was sent.
        boolean synced = false;
        if (EnvUtils.isNetworkAvailable()) {
            if (!UploadPolicy.isWifiOnly() || EnvUtils.isWifi()) {
                PendingDataUpload transact;
                // keep sending batches until one fails or the last one was sent
                do {
                    transact = new PendingDataUpload(
                            AnalyticsConfig.appContext);
                    if (Uploader.sendPending(transact)) {
                        synced = true;
                    } else {
                        // Nulling the batch ends the loop after the first failed send.
                        transact = null;
                    }
                } while (transact != null && !transact.isFinished());
            }
        }

        return synced;
    }

    final class StartupTask implements Runnable {
        @Override
        public void run() {
            DataStore.prepare();
        }
    }

    /**
     * The record is built on the caller's thread, so its timestamp, net mode and session id are
     * taken at the moment of the call; storing and uploading happen later on the worker thread.
     * The context argument is not used.
     */
    public void trackEvent(Context context, int module, int eventId,
                           String label, Map<String, String> args, String extendData) {
        EventRecord event = buildEvent(module, eventId, label, args, extendData);
        handler.post(new EventTask(event));
    }

    public void trackSession(Context context) {
        handler.post(new SessionTask());
    }

    final class SessionTask implements Runnable {
        @Override
        public void run() {
            long sessionMillis = System.currentTimeMillis();
            long dayMillis = toDayMillis(sessionMillis);
            Context context = AnalyticsConfig.appContext;

            // in debug mode a session is sent only once per day
            if (dayMillis == lastDayMillis
                    && AnalyticsConfig.debugMode) {
                return;
            }

            int netmode = EnvUtils.getNetMode();
            boolean recall = EnvUtils.isRecall();
            boolean sessionSent = false;
            // Without network no send is tried, and the session falls through to storing a login
            // record.
            if (EnvUtils.isNetworkAvailable()) {
                SessionUpload session = new SessionUpload(context);
                session.setRecall(recall);
                if (Uploader.sendSession(session)) {
                    sessionSent = true;
                    lastDayMillis = dayMillis;
                }
            }
            if (!sessionSent) {
                // In debug mode a login is stored at most once per day, counting only saves that
                // succeeded; otherwise every unsent session stores a login.
                if (AnalyticsConfig.debugMode) {
                    if (lastLoginDayMillis != dayMillis) {
                        if (saveLogin(netmode, recall)) {
                            lastLoginDayMillis = dayMillis;
                        }
                    }
                } else {
                    saveLogin(netmode, recall);
                }
            }

            // Pending data is flushed only after a session went out, and markSent is called only
            // if some batch was uploaded.
            if (sessionSent) {
                if (trySendPending()) {
                    UploadPolicy.markSent();
                }
            }
        }
    }

    final class EventTask implements Runnable {
        private EventRecord event;

        public EventTask(EventRecord event) {
            this.event = event;
        }

        @Override
        public void run() {
            // Keys and values are cut to their first 20 characters, and entries whose key or value
            // is null or empty are dropped; for example, a 25-character key keeps 20. Two keys
            // that are equal after cutting collapse, and the later put wins. paramsJson stays
            // unset when params is null or empty.
            if (event.params != null && event.params.size() > 0) {
                Set<Map.Entry<String, String>> entries = event.params.entrySet();
                JSONObject data = new JSONObject();
                for (Map.Entry<String, String> entry : entries) {
                    try {
                        String key = entry.getKey();
                        String value = entry.getValue();

                        if (key != null && key.length() > 20) {
                            key = key.substring(0, 20);
                        }

                        if (value != null && value.length() > 20) {
                            value = value.substring(0, 20);
                        }

                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            data.put(key, value);
                        }

                    } catch (JSONException e) {
                        ErrorLogger.report(e);
                    }
                }
                event.paramsJson = data.toString();
            }

            // The event is stored whether or not the upload check that follows sends anything.
            DataStore.saveEvent(event);

            if (trySendSession()) {
                UploadPolicy.markSent();
            }
        }
    }

    /**
     * Replaces a null label with "", cuts extend data to 200 characters and trims params to at
     * most 10 entries. The trimming removes keys from the caller's own map, in the map's iteration
     * order.
     */
    private EventRecord buildEvent(int module, int eventId, String label,
                         Map<String, String> params, String extData) {
        EventRecord event = new EventRecord();
        event.module = module;
        event.eventId = eventId;
        event.label = label;
        if (event.label == null) {
            event.label = "";
        }
        event.userId = AnalyticsConfig.userId;
        event.netMode = EnvUtils.getNetMode();
        event.millis = System.currentTimeMillis();
        event.sessionId = sessionManager.getSessionId();
        event.extendData = extData;
        if (event.extendData != null && event.extendData.length() > 200) {
            event.extendData = event.extendData.substring(0, 200);
        }
        // keep at most 10 params
        if (params != null) {
            if (params.size() > 10) {
                // For example, 13 params give remove = 3, so the first three keys returned by the
                // iterator are removed and 10 remain.
                int remove = params.size() - 10;
                Set<String> keys = params.keySet();
                Iterator<String> iterator = keys.iterator();
                while (iterator.hasNext()) {
                    iterator.next();
                    iterator.remove();
                    remove--;
                    if (remove <= 0) {
                        break;
                    }
                }
            }
        }

        event.params = params;
        return event;
    }
}

/*
 * Keeps one shared policy-and-counter object for each statistics module id, used to decide when
 * that module may upload. getInstance hands out the same instance for an id. load() fills it from
 * that module's preferences file, and setPolicy stores a new policy. recordStartup counts
 * launches, and onUploaded resets the counters after a send.
 */
package nordaria.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import nordaria.app.AppGlobals;

/**
 * Description: 一个统计模块的上报策略与状态: 是否实时上报; 否则按间隔(小时)或启动次数上报; 是否只在WiFi下上报.
 * 策略由服务端下发后存入(见setPolicy), 默认每24小时上报一次.
 */
public class AppState {

    /**
     * Keyed by module id; getInstance adds entries under the class lock and none are removed.
     */
    private static final SparseArray<AppState> STATES = new SparseArray<AppState>();

    private final int module;
    private boolean realtime;
    private boolean uploadEnabled = true;
    private boolean wifiOnly;
    /** 上报间隔(小时), 0为不按时间 */
    private int intervalHours = 24;
    /** 每启动多少次上报, 0为不按启动 */
    private int startupTimes;
    private long lastUploadTime;
    private int startupCount;

    private AppState(int module) {
        this.module = module;
    }

    public static synchronized AppState getInstance(int module) {
        AppState state = STATES.get(module);
        if (state == null) {
            state = new AppState(module);
            STATES.put(module, state);
        }
        return state;
    }

    private SharedPreferences prefs() {
        // Uses one file per module, e.g. module 3 uses analytics_state_3. AppGlobals.getContext()
        // must be non-null.
        return AppGlobals.getContext().getSharedPreferences("analytics_state_" + module, Context.MODE_PRIVATE);
    }

    public synchronized void load() {
        SharedPreferences sp = prefs();
        // Overwrites every field, counters included. Until load() runs, the field defaults apply,
        // so lastUploadTime is 0 and the interval check passes at once.
        realtime = sp.getBoolean("realtime", false);
        uploadEnabled = sp.getBoolean("upload_enabled", true);
        wifiOnly = sp.getBoolean("wifi_only", false);
        intervalHours = sp.getInt("interval_hours", 24);
        startupTimes = sp.getInt("startup_times", 0);
        lastUploadTime = sp.getLong("last_upload_time", 0L);
        startupCount = sp.getInt("startup_count", 0);
    }

    public synchronized void setPolicy(boolean realtime, boolean uploadEnabled, boolean wifiOnly, int intervalHours, int startupTimes) {
        this.realtime = realtime;
        this.uploadEnabled = uploadEnabled;
        this.wifiOnly = wifiOnly;
        this.intervalHours = intervalHours;
        this.startupTimes = startupTimes;
        prefs().edit().putBoolean("realtime", realtime).putBoolean("upload_enabled", uploadEnabled)
                .putBoolean("wifi_only", wifiOnly).putInt("interval_hours", intervalHours)
                .putInt("startup_times", startupTimes).apply();
    }

    public boolean isRealtime() {
        return realtime;
    }

    /** 实时上报时每个事件都立即上报 */
    public boolean isRealtimeConditionMet() {
        return realtime && uploadEnabled;
    }

    public boolean isUploadEnabled() {
        return uploadEnabled;
    }

    public boolean hasUploadCondition() {
        return intervalHours > 0;
    }

    public synchronized boolean isUploadConditionMet() {
        // Compares elapsed milliseconds with the interval, using a long constant so the
        // multiplication cannot overflow; for example, 24 hours is 86,400,000 ms. An interval of 0
        // always passes, while a clock set back before lastUploadTime fails the check.
        return System.currentTimeMillis() - lastUploadTime >= intervalHours * 3600000L;
    }

    public synchronized boolean isStartupConditionMet() {
        // A startupTimes of 0 or less turns the launch count off. Otherwise the +1 makes the check
        // pass one launch before the stored count reaches the target; for example, with
        // startupTimes 5 it is met when startupCount is 4.
        return startupTimes <= 0 || startupCount + 1 >= startupTimes;
    }

    public synchronized void recordStartup() {
        startupCount++;
        prefs().edit().putInt("startup_count", startupCount).apply();
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public synchronized void onUploaded() {
        lastUploadTime = System.currentTimeMillis();
        // Resets the launch counter and stamps the time, in memory and on disk together, so both
        // conditions start over from this upload.
        startupCount = 0;
        prefs().edit().putLong("last_upload_time", lastUploadTime).putInt("startup_count", 0).apply();
    }
}

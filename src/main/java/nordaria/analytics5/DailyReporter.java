/*
 * Sends app-state analytics events, each group throttled to once per day by a StatsTracker tag.
 * reportDaily runs three independent groups, each under its own tag: an install check that also
 * uploads user info, a larger set of video-play counts and settings or device state, and the sound
 * switch state. In the first two groups an exception before StatsTracker.record is logged and
 * leaves the tag unrecorded, so that group runs again on the next call. reportUserSexAge applies
 * the same daily gate to gender and age events.
 */
package nordaria.analytics5;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import com.dalneno.corelib.bean.WallpaperItem;

import nordaria.app.AppConfig;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.common.NetworkUtils;
import nordaria.common.TaskExecutor;
import nordaria.common.UserInfoUploader;
import nordaria.data.SubscribeUserStore;
import nordaria.format.ValueFormatter;
import nordaria.keyguard.KeyguardChecker;
import nordaria.log.ErrorLogger;
import nordaria.media3.VideoCache;
import nordaria.stats.StatsTracker;

import java.util.List;

/**
 * 日常统计
 */
public class DailyReporter {

    /**
     * Tracker tag gating the second, largest group of daily events.
     */
    public static final String DAILY_ANATICS_MANAGER = "daily_anatics_manager";

    public static void reportDailyDefault(Context context) {
        // Passes an empty tag, which reaches UserInfoUploader.upload as is.
        reportDaily(context, "");
    }

    public static void reportDaily(final Context context, String jpushTag) {

        // 每项统计每天只上报一次
        if (!StatsTracker.hasRecordedWithin(86400000L, "tag_last_log_pandahome2_installed")) {
            try {
                boolean pandaInstalled = NetworkUtils.isAppInstalled(context, AppConfig.pandaHome2Package);

                com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 21980001, pandaInstalled ? "" : "");
                StatsTracker.record("tag_last_log_pandahome2_installed");
                // The tag is recorded before this upload, so if the upload throws, the day still
                // counts as done for this group.
                UserInfoUploader.getInstance().upload(context, jpushTag);
            } catch (Exception exception) {
                ErrorLogger.log(exception);
            }
        }

        //记录VideoPlay本天的使用情况
        if (!StatsTracker.hasRecordedWithin(86400000L, DAILY_ANATICS_MANAGER)) {
            try {
                int VIDEOPLAY_BF = SettingsStore.getInstance(AppGlobals.getContext()).getVideoPlayCount();
                int VIDEOPLAY_BF_DAILY = SettingsStore.getInstance(AppGlobals.getContext()).getDailyVideoPlayCount();
                // ALL adds the two stored counters, e.g. 30 overall and 5 today send "5" under
                // 22080001 and "35" under 22080002.
                int ALL = VIDEOPLAY_BF + VIDEOPLAY_BF_DAILY;
                com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 22080001,VIDEOPLAY_BF_DAILY+"");
                com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 22080002,ALL+"");
                Log.e("","daily anatics:"+VIDEOPLAY_BF_DAILY+"====VIDEOPLAY_BF_ALL:"+ALL);
                // Each counter is reset to 0 only after it has been sent and only when positive,
                // so a zero counter causes no write.
                if(VIDEOPLAY_BF_DAILY > 0){
                    SettingsStore.getInstance(AppGlobals.getContext()).setDailyVideoPlayCount(0);
                }
                if(VIDEOPLAY_BF > 0){
                    SettingsStore.getInstance(AppGlobals.getContext()).setVideoPlayCount(0);
                }
                // When device info must be hidden, the same event is still sent, with an empty
                // value.
                if(NetworkUtils.shouldHideDeviceInfo()){
                    com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 25280101, "");
                }else{
                    com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 25280101, NetworkUtils.getDeviceInfo());
                }
                /**记录包名**/
                com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 25600002,AppGlobals.getContext().getPackageName());

                if (KeyguardChecker.getInstance(AppGlobals.getContext()).isDeviceSecure(AppGlobals.getContext())) {
                    com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 25900001, "");
                } else {
                    com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 25900001, "");
                }
                if (SettingsStore.getInstance(AppGlobals.getContext()).isLockScreenSwitchOn()) {
                    com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 25900002, "");
                } else {
                    com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 25900002, "");
                }
                /**记录手机是否开启通知栏**/
                if (NotificationManagerCompat.from(AppGlobals.getContext()).areNotificationsEnabled()) {
                    com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 27000010, "");
                } else {
                    com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 27000010, "");
                }

                if(SettingsStore.getInstance(context).isVideoWallpaperEnabled()){
                    com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 27200206, SettingsStore.getInstance(context).getVideoWallpaperAddCount()+"");
                }

                // The cache count is handed to TaskExecutor, so its event can arrive after the tag
                // below is recorded; if run executes after this method returns, its exceptions are
                // not caught here.
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        int cacheCount = 0;
                        List<WallpaperItem> items = SubscribeUserStore.getInstance().getAllItems();
                        // A null list sends no event; null entries are skipped, so cacheCount
                        // counts only items with a local file, e.g. 3 cached out of 5 sends "3".
                        if(items != null){
                            for(WallpaperItem item : items){
                                if(item != null){
                                    if(VideoCache.hasLocalFile(item.videoUrl,item.videoId,item.identifier)){
                                        cacheCount+=1;
                                    }
                                }
                            }
                            com.dalneno.corelib.analytics.Analytics.onEvent(context, 27200305, cacheCount+"");
                        }
                    }
                });

                StatsTracker.record(DAILY_ANATICS_MANAGER);
            } catch (Exception exception) {
                ErrorLogger.log(exception);
            }
        }

        // This group has no try/catch, so an exception here reaches the caller; the sound switch
        // is sent as "1" when on and "0" when off.
        if (!StatsTracker.hasRecordedWithin(86400000L, "tag_daily_report_sound_switch_state")) {
            com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 23180009, SettingsStore.getInstance(context).isSoundSwitchOn() ? String.valueOf(1) : String.valueOf(0));
            StatsTracker.record("tag_daily_report_sound_switch_state");
        }
    }

    public static void reportUserSexAge(String gender,int age){
        // Uses its own tag, so gender and age are sent at most once per day however often this is
        // called; both values are formatted by ValueFormatter first.
        if (!StatsTracker.hasRecordedWithin(86400000L, "tag_daily_report_user_sex_age")) {
            com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 25000002, ValueFormatter.formatGender(gender));
            com.dalneno.corelib.analytics.Analytics.onEvent(AppGlobals.getContext(), 25000003, ValueFormatter.formatAge(age));
            StatsTracker.record("tag_daily_report_user_sex_age");
        }
    }
}

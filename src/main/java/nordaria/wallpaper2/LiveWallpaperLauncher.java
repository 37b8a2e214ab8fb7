/*
 * Forwards apply requests to another package: the incoming JSON payload is rebuilt, the user's
 * playback settings from SettingsStore are added, and an Intent is launched whose data is the
 * action scheme, then "://", then the JSON text. The target package starts as
 * AppConfig.PRIMARY_PACKAGE and can be changed through setTargetPackage before any apply call;
 * WallpaperDispatcher does this for the secondary and tertiary packages. Lock-screen applies are
 * not forwarded but passed to a VideoPaperAction.
 */
package nordaria.wallpaper2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalneno.corelib.provider.ProviderNotifier;

import nordaria.app.AppConfig;
import nordaria.app.SettingsStore;
import nordaria.common.ActivityLauncher;
import nordaria.intent.ApplyIntentHandler;
import nordaria.intent.WallpaperIntents.IntentParams;
import nordaria.livewallpaper.LiveWallpaperHelper;
import nordaria.log.ErrorLogger;
import nordaria.stats.StatsTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveWallpaperLauncher extends ApplyIntentHandler {
    /**
     * Built in the constructor from the same context, params and data, so onApplyLock runs the
     * in-app path instead of launching another package.
     */
    ApplyIntentHandler fallbackAction;
    String             targetPackage = AppConfig.PRIMARY_PACKAGE;

    public LiveWallpaperLauncher(Context context, IntentParams params, String data) {
        super(context, params, data);
        fallbackAction = new VideoPaperAction(context, params, data);
    }

    /**
     * Each boolean setting is written as 1 or -1 rather than true or false. A null json is
     * ignored, and a put failure is logged, which leaves the keys written before it in place.
     */
    private void putSettingsToJson(JSONObject json) {
        if (json != null) {
            try {
                json.put("loopOn", SettingsStore.get(context).isLoopOn() ? 1 : -1);
                json.put("soundOn", SettingsStore.get(context).isSoundOn() ? 1 : -1);
                json.put("doubleClickOn", SettingsStore.get(context).isDoubleClickOn() ? 1 : -1);
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
        }
    }

    public void setTargetPackage(String pkg) {
        targetPackage = pkg;
    }

    @Override
    public void onApply() {
        Intent intent = new Intent();
        JSONObject json = null;
        try {
            json = new JSONObject(data);
            putSettingsToJson(json);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        // The JSON text is appended unencoded after the scheme, so a receiver reads it back as the
        // URI's encoded authority, the way WallpaperDispatcher.handleUri does.
        intent.setData(Uri.parse(getActionScheme(context) + "://" + json.toString()));
        intent.setPackage(targetPackage);
        // NEW_TASK lets the start work from a non-Activity context; onApplyStaticWallpaper and
        // onSetSystemVideoPaper launch silently and without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    public void onApplyStaticWallpaper() {
        int providerId = ProviderNotifier.getProviderId(context);
        SettingsStore.get(context).setProviderId(providerId);

        String packageName = LiveWallpaperHelper.getWallpaperPackage(context);
        // Forwards only when the current live wallpaper belongs to the primary or secondary
        // package, or when the tag is not within its 86400000 ms (one day) window and today's set
        // count is below the maximum. Otherwise nothing is launched, although the provider id has
        // already been stored.
        if (AppConfig.PRIMARY_PACKAGE.equals(packageName) || AppConfig.SECONDARY_PACKAGE.equals(packageName)
                || (!StatsTracker.isWithinInterval(86400000L, "tag_set_wallpaper_by_static_img")
                        && SettingsStore.get(context).getTodaySetCount() < SettingsStore.get(context).getMaxSetCount())) {
            // 以静动壁纸模式呈现
            StatsTracker.markRecorded("tag_set_wallpaper_by_static_img");
            Intent intent = new Intent();
            JSONObject json = null;
            try {
                json = new JSONObject(data);
                // maxSetCount goes into the payload next to the playback settings.
                json.put("maxSetCount", SettingsStore.get(context).getMaxSetCount());
                putSettingsToJson(json);
            } catch (JSONException e) {
                ErrorLogger.log(e);
            }
            intent.setData(Uri.parse(getActionScheme(context) + "://" + json.toString()));
            intent.setPackage(targetPackage);
            ActivityLauncher.startActivitySilently(context, intent);
        }
    }

    @Override
    public void onApplyLock() {
        fallbackAction.onApplyLock();
    }

    @Override
    public void onSetSystemVideoPaper() {
        Intent intent = new Intent();

        JSONObject json = null;
        try {
            json = new JSONObject(data);
            putSettingsToJson(json);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        intent.setData(Uri.parse(getActionScheme(context) + "://" + json.toString()));
        intent.setPackage(targetPackage);
        ActivityLauncher.startActivitySilently(context, intent);
    }
}

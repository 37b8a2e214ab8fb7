/*
 * Routes video-list requests to another package, sending the incoming JSON plus playback settings
 * as an action-scheme URI. The target defaults to AppConfig.PRIMARY_PACKAGE and can be changed
 * with setTargetPackage. It follows the same pattern as LiveWallpaperLauncher, but for
 * ListIntentHandler requests, and keeps a VideoListLauncher built from the same arguments as
 * fallbackAction.
 */
package nordaria.wallpaper2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dalneno.videopaper.widget.WallpaperDisplayer;

import nordaria.app.AppConfig;
import nordaria.app.SettingsStore;
import nordaria.common.ActivityLauncher;
import nordaria.helper.PluginDetailManager;
import nordaria.intent.ApplyIntentHandler;
import nordaria.intent.ListIntentHandler;
import nordaria.intent.WallpaperIntents.IntentParams;

import org.json.JSONException;
import org.json.JSONObject;

import nordaria.log.ErrorLogger;

public class PackageVideoLauncher extends ListIntentHandler {
    ListIntentHandler fallbackAction;
    String            targetPackage = AppConfig.PRIMARY_PACKAGE;

    public PackageVideoLauncher(Context context, IntentParams params, String json) {
        super(context, params, json);
        fallbackAction = new VideoListLauncher(context, params, json);
    }

    public void setTargetPackage(String packageName) {
        targetPackage = packageName;
    }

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

    @Override
    public void onVideoListAppendCurrent() {
        Intent intent = new Intent();
        JSONObject json = null;
        try {
            json = new JSONObject(data);
            // videoIds is skipped when the displayer's current id equals
            // PluginDetailManager.defaultFlags. Otherwise the single id is written with a trailing
            // comma, so id 42 becomes "42,".
            if (PluginDetailManager.defaultFlags != WallpaperDisplayer.getVideoId(context)) {
                json.put("videoIds", WallpaperDisplayer.getVideoId(context) + ",");
            }
            putSettingsToJson(json);
            // These puts overwrite any startVideoIndex or fromType already in data, so the list
            // always starts at index 0 with the caller's source type.
            json.put("startVideoIndex", 0);
            json.put("fromType", params.fromType);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        intent.setData(Uri.parse(ApplyIntentHandler.getActionScheme(context) + "://" + json.toString()));
        intent.setPackage(targetPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    public void onVideoList() {
        Intent intent = new Intent();
        // Unlike onVideoListAppendCurrent, this launch adds no NEW_TASK flag.
        intent.setPackage(targetPackage);
        JSONObject json = null;
        try {
            json = new JSONObject(data);
            putSettingsToJson(json);
        } catch (JSONException e) {
            ErrorLogger.log(e);
        }
        intent.setData(Uri.parse(ApplyIntentHandler.getActionScheme(context) + "://" + json.toString()));
        ActivityLauncher.startActivity(context, intent);
    }
}

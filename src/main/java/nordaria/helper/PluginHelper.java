/*
 * Static entry points for the plugin host. They write the sound setting and announce the change on
 * the EventBus, save and restore the current video as JSON through PlayManager, and forward
 * events. They also report the version and whether the vertical detail screen is resumed, and
 * launch the share screen. No state is held here: everything lives in SettingsStore, PlayManager,
 * EventBus and the activities' static fields.
 */
package nordaria.helper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.widget.VisibilityAwareWallpaper;
import com.video.felink.videopaper.plugin.activity.CommonShareActivity;
import com.video.dalneno.videopaper.plugin.activity.VideoDetailVerticalActivity;

import nordaria.common.ActivityLauncher;
import nordaria.event.EventBus;
import nordaria.app.SettingsStore;
import nordaria.log.ErrorLogger;
import nordaria.playlist.PlayManager;

public class PluginHelper
{
    /**
     * The event carries no bundle and is posted only after the setting is written, so the new
     * value is already in SettingsStore when it goes out.
     */
    public static void setSoundSwitchEnabled(Context context, boolean enabled) {
        SettingsStore.get(context).setSoundEnabled(enabled);
        EventBus.getInstance().post("event_sound_switcher_changed", (Bundle) null);
    }

    public static void releasePlugin() {
        PlayManager.reset();
    }

    /**
     * Returns null when PlayManager has no current video; otherwise it returns that video's JSON,
     * in the form setConfigFromJson reads back.
     */
    public static String getConfigJson() {
        WallpaperItem currentVideo = PlayManager.getInstance().getCurrentVideo();
        return  currentVideo != null? currentVideo.toJson() : null;
    }

    /**
     * Builds a fresh WallpaperItem from the JSON and makes it the current video, replacing any
     * previous one.
     */
    public static void setConfigFromJson(String s)
    {
        WallpaperItem wallpaperItem = new WallpaperItem();
        wallpaperItem.parseJson(s);
        PlayManager.getInstance().setCurrentVideo(wallpaperItem);
    }

    public static void sendPluginEvent(String event, Bundle bundle, boolean flag) {
        EventBus.getInstance().publish(event, bundle, flag);
    }

    public static long getPluginVersion(Context context) {
        return VisibilityAwareWallpaper.getVersion(context);
    }

    public static boolean isVerticalDetailActive() {
        return VideoDetailVerticalActivity.resumed;
    }

    /**
     * Passes the five share values as extras under CommonShareActivity's keys and launches the
     * activity through ActivityLauncher. Any exception from building or starting the intent is
     * logged and swallowed, so the caller gets no failure signal.
     */
    public static void startShareDialog(Context context, int showType, String topicDesc, String picUrl, String uname,String topicid) {
        Log.e("======", "======starShareDialog00-showType：" + showType+"--topicId:"+topicid);
        try {
            Intent intent = new Intent(context, CommonShareActivity.class);
            intent.putExtra(CommonShareActivity.KEY_SHOW_TYPE, showType);
            intent.putExtra(CommonShareActivity.KEY_TOPIC_DESC, topicDesc);
            intent.putExtra(CommonShareActivity.KEY_PIC_URL, picUrl);
            intent.putExtra(CommonShareActivity.KEY_USER_NAME, uname);
            intent.putExtra(CommonShareActivity.KEY_TOPIC_ID, topicid);
            ActivityLauncher.startActivity(context, intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

    }
}

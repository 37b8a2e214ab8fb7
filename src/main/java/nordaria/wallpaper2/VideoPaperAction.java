/*
 * Applies wallpapers inside this app rather than through another package. onApply checks that the
 * local file exists, can switch on the playlist, records the item as current in PlayManager and
 * hands off to WallpaperDispatcher.applyVideoPaper. onApplyLock writes the same SettingsStore
 * paths itself and posts the apply event directly. onApplyStaticWallpaper sets a static image and
 * may then open the default live wallpaper, at most once per day and within a daily count;
 * onSetSystemVideoPaper opens it with no conditions.
 */
package nordaria.wallpaper2;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.provider.ProviderNotifier;
import com.dalneno.videopaper.activity.WallpaperSetter;
import com.dalneno.videopaper.plugin.lib.R;

import nordaria.app.SettingsStore;
import nordaria.common.FileUtil;
import nordaria.common.ToastUtil2;
import nordaria.data.SubscribeUserStore;
import nordaria.event.EventBus;
import nordaria.intent.ApplyIntentHandler;
import nordaria.intent.WallpaperIntents.IntentParams;
import nordaria.livewallpaper.LiveWallpaperHelper;
import nordaria.playlist.PlayManager;
import nordaria.stats.StatsTracker;

public class VideoPaperAction extends ApplyIntentHandler {

    public VideoPaperAction(Context context, IntentParams params, String data) {
        super(context, params, data);
    }

    @Override
    public void onApply() {
        String videoPath = params.uri;
        if (!FileUtil.fileExists(videoPath)) {
            ToastUtil2.show(context.getString(R.string.file_not_found));
        } else {
            // For type 2, the playlist is enabled with play mode 3, PlayManager is reset and
            // event_playlist_change is sent, all before the new item becomes current.
            if (params.type == 2) { // 启用播放列表
                SettingsStore.get(context).setPlaylistEnabled(true);
                SettingsStore.get(context).setPlayMode(3);
                PlayManager.reset();
                EventBus.sendEvent("event_playlist_change", (Bundle) null);
            }
            WallpaperItem wallpaperItem = WallpaperItem.createVideo(params.resId, "", params.thumbUri, videoPath,
                    TextUtils.isEmpty(params.identifier) ? action : params.identifier,
                    null, 0L, params.name);
            // Only items with a resource id are checked, and an item that is not a favorite is
            // removed from SubscribeUserStore.
            if (!TextUtils.isEmpty(params.resId)) {
                if (!SubscribeUserStore.getInstance().isFavorite(params.resId)) {
                    SubscribeUserStore.getInstance().remove(wallpaperItem);
                }
            }

            PlayManager.getInstance().setCurrentVideo(wallpaperItem);
            WallpaperDispatcher.applyVideoPaper(context, videoPath, params.resId);
        }
    }

    @Override
    public void onApplyStaticWallpaper() {
        int providerId = ProviderNotifier.getProviderId(context);
        SettingsStore.get(context).setProviderId(providerId);
        // The live-wallpaper switch needs all three conditions: the static image was set, the tag
        // is outside its one-day window, and today's count is below the maximum. Because of
        // short-circuiting, the window and count are not checked when setting the image fails.
        if (WallpaperSetter.setStaticWallpaper(context, params.thumbUri, params.showToast)
                && !StatsTracker.isWithinInterval(86400000L,
                        "tag_set_wallpaper_by_static_img")
                && SettingsStore.get(context).getTodaySetCount() < SettingsStore.get(context).getMaxSetCount()) {
            // 以静动壁纸模式呈现
            LiveWallpaperHelper.startDefaultLiveWallpaper(context);
            StatsTracker.markRecorded("tag_set_wallpaper_by_static_img");
        }
    }

    @Override
    public void onApplyLock() {
        String videoPath = params.uri;
        if (!FileUtil.fileExists(videoPath)) {
            ToastUtil2.show(context.getString(R.string.file_not_found));
        } else {
            WallpaperItem item = WallpaperItem.createVideo(params.resId, String.valueOf(params.authorId), params.thumbUri,
                    videoPath, params.identifier,
                    params.resMd5, 0, params.name);
            // Unlike onApply, the favorite check runs even when resId is empty, and it uses the
            // item's videoId as text.
            if (!SubscribeUserStore.getInstance().isFavorite(item.videoId + "")) {
                SubscribeUserStore.getInstance().remove(item);
            }
            PlayManager.getInstance().setCurrentVideo(item);
            // Writes the same four settings as applyVideoPaper, but posts the event without
            // checking which live wallpaper is active and without the SDK check.
            SettingsStore.get(context).setImagePath("");
            SettingsStore.get(context).setVideoPath(params.uri);
            SettingsStore.get(context).setWallpaperPath(params.uri);
            SettingsStore.get(context).setVideoId(params.resId);
            Bundle bundle = new Bundle();
            bundle.putString("data", params.uri);
            bundle.putString("videoId", params.resId);
            EventBus.getInstance().postEvent("event_apply_videopaper", bundle);
        }
    }

    @Override
    public void onSetSystemVideoPaper() {
        LiveWallpaperHelper.startDefaultLiveWallpaper(context);
    }
}

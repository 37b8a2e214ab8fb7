/*
 * Replaces the base presenter's wallpaper menu with a direct one-tap path. It records several
 * analytics events and calls WallpaperItem.createVideo with the item's fields. It then launches an
 * activity through a URI from WallpaperUriBuilder.buildLockApplyUri that also carries any cached
 * copy of the video, and finally clears the pending flag in SettingsStore.
 */
package com.video.dalneno.videopaper.plugin.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.activity.presenter.VideoDetailView2;

import nordaria.app.SettingsStore;
import nordaria.common.ActivityLauncher;
import nordaria.common.EntryNameCodec;
import nordaria.livewallpaper.WallpaperUriBuilder;
import nordaria.log.ErrorLogger;
import nordaria.media3.VideoCache;

public class CpcVideoDetailPresenter extends  VideoDetailPresenter {
    public CpcVideoDetailPresenter(Context context, VideoDetailView2 view) {
        super(context, view);
    }

    /**
     * No choice is offered here, unlike the superclass. Any exception from the analytics calls,
     * the item fields or the launch is logged and swallowed. A failure therefore skips every later
     * step, including clearing the pending flag.
     */
    @Override
    public void showVideoMenu(final Context context, View anchor, final MediaItem item) {
        try {
            Analytics.submitEvent(context, 23080004);
            Analytics.submitLabeledEvent(context, 20001012, "hbz");
            Analytics.submitLabeledEvent(context, 20001015, "spxq");

            CvAnalysis.submitCpcClickEvent(context, 98030028, EntryNameCodec.toInt(item.resId, 0), 21, 0);

            WallpaperItem.createVideo("" + item.resId, "" + item.ownerId, item.coverUrl, item.videoUrl, item.fileName, item.md5, item.videoLength, item.title);
            startPlayActivity(item);
            // Reached only when the launch call returns without throwing.
            SettingsStore.getInstance(context).setPending(false);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Uses the inherited context field, not the Context passed to showVideoMenu.
     */
    public void startPlayActivity(MediaItem item) {
        Intent intent = new Intent();
        intent.setData(WallpaperUriBuilder.buildLockApplyUri(context, 10, item, VideoCache.findExistingFile(String.valueOf(item.resId), item.fileName, item.videoUrl)));
        // Android requires NEW_TASK to start an activity from a Context that is not an Activity,
        // and the inherited context need not be one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityLauncher.launch(context, intent);
    }
}

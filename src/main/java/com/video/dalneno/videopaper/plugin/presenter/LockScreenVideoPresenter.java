/*
 * Reuses LocalVideoPresenter but makes applying a video set it as the lock-screen video rather
 * than the wallpaper. reportVideoStat stores the cached file path, id and an empty title in
 * SettingsStore, shows a message and starts the lock-screen helper.
 */
package com.video.dalneno.videopaper.plugin.presenter;

import android.content.Context;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.activity.presenter.VideoDetailView2;
import com.dalneno.videopaper.plugin.lib.R;

import nordaria.app.SettingsStore;
import nordaria.media3.VideoCache;
import nordaria.common.ActivityLauncher;
import nordaria.lockscreen.LockScreenHelper;

public class LockScreenVideoPresenter extends LocalVideoPresenter {


    public LockScreenVideoPresenter(Context context, VideoDetailView2 view) {
        super(context, view);
    }

    @Override
    public void reportVideoStat(MediaItem item) {
        // The same cached path is stored as both the lock video path and its thumbnail.
        String path = VideoCache.findExistingFile(item.id, item.coverUrl, item.downloadUrl);
        SettingsStore.getInstance(context).setLockTitle("");
        SettingsStore.getInstance(context).setLockPath(path);
        SettingsStore.getInstance(context).setLockThumb(path);
        SettingsStore.getInstance(context).setLockId(item.id);
        ActivityLauncher.showMessage(context, R.string.app_apply_video_for_lock);
        LockScreenHelper.start(context);
    }
}

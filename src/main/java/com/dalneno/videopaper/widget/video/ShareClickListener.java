/*
 * When the dialog is confirmed, hands the given Wallpaper to UriActionHandler, using a local video
 * file when one exists. It looks for a valid file path in three sources. With a file, it stores a
 * SubscribedVideo built from the Wallpaper's fields as the play strategy and applies the file by
 * id. Without one, it launches the live wallpaper from the video's description and title. Cancel
 * does nothing.
 */
package com.dalneno.videopaper.widget.video;

import android.text.TextUtils;
import android.view.View;

import com.dalneno.corelib.util.FileHelper;
import nordaria.cache2.CacheManager;
import com.dalneno.corelib.widget.dialog.MessageDialog;
import com.dalneno.videopaper.cache.SubscribedVideo;
import com.dalneno.videopaper.event.model.Wallpaper;
import com.dalneno.videopaper.util.PlaylistHelper;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;
import com.dalneno.videopaper.service.plugin.PlayStrategyHelper;

class ShareClickListener implements MessageDialog.DialogListener {
    final VideoDetailView videoDetailView;
    /**
     * The Wallpaper is fixed when the listener is built, so each dialog acts on the video it was
     * created for.
     */
    final Wallpaper video;

    ShareClickListener(final VideoDetailView videoDetailView, final Wallpaper video) {
        this.videoDetailView = videoDetailView;
        this.video = video;
    }

    @Override
    public void onDialogCancel(final View view) {
    }

    @Override
    public void onDialogConfirm(final View view) {
        // Fallback order is the HD playlist file, then the normal playlist, then the local cache
        // proxy's copy.
        // Each step runs only if the previous path is empty or invalid.
        String videoPath = PlaylistHelper.getHdPlaylistDir(this.video.description, "" + this.video.id, this.video.tags);
        if (TextUtils.isEmpty(videoPath) || !FileHelper.isFileValid(videoPath)) {
            videoPath = PlaylistHelper.getPlaylistPath(this.video.description, "" + this.video.id, this.video.tags);
        }
        if (TextUtils.isEmpty(videoPath) || !FileHelper.isFileValid(videoPath)) {
            videoPath = CacheManager.getInstance().getCachedPath(this.video.description);
        }
        // Checked again because the cache path can also be empty or invalid; a valid path here may
        // come from any of the three sources.
        if (!TextUtils.isEmpty(videoPath) && FileHelper.isFileValid(videoPath)) {
            // The play strategy is built from the same Wallpaper fields, with id and updateTime
            // turned into strings.
            PlayStrategyHelper.setPlayStrategy(SubscribedVideo.create("" + this.video.id, "" + this.video.updateTime, this.video.title, this.video.description, this.video.tags, this.video.shareUrl, this.video.createTime, this.video.authorAvatar));
            UriActionHandler.applyVideoWithId(this.videoDetailView.getContext(), videoPath, "" + this.video.id);
        }
        else {
            // Used when no source gives a valid file; the description is passed where a file path
            // would otherwise go.
            UriActionHandler.launchLiveWallpaperWithId(this.videoDetailView.getContext(), this.video.description, this.video.title);
        }
    }
}

/*
 * Presents a video detail screen for locally held videos: most base-presenter callbacks are left
 * empty, while applying, the video menu, saving and share results are handled here. Applying an
 * item goes through reportVideoStat, which both addVideo and the menu's favorite branch call, and
 * which LockScreenVideoPresenter overrides to target the lock screen instead. Selecting a video
 * hands it to a SaveVideoToLocalHandler built in the constructor with the same context and view. A
 * share result of type 3 becomes a saved-file toast plus a media scan.
 */
package com.video.dalneno.videopaper.plugin.presenter;

import android.content.Context;
import android.view.View;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.widget.popwindow.PopupTip;
import com.dalneno.videopaper.activity.presenter.VideoDetailPresenter;
import com.dalneno.videopaper.activity.presenter.VideoDetailView2;
import com.dalneno.videopaper.plugin.lib.R;

import nordaria.api3.ServerApi;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.common.FileUtil;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.data.SubscribeUserStore;
import nordaria.log.ErrorLogger;
import nordaria.playlist.PlayManager;
import nordaria.wallpaper2.VideoApplier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoPresenter extends VideoDetailPresenter {

    /**
     * Created once per presenter; onVideoSelected passes every save request to it along with the
     * force flag.
     */
    private SaveVideoToLocalHandler localSaveHandler;

    public LocalVideoPresenter(Context context, VideoDetailView2 view) {
        super(context, view);
        localSaveHandler = new SaveVideoToLocalHandler(context, view);
    }

    @Override
    public void loadVideoPage(long targetUserId, long videoId) {

    }

    @Override
    public void loadVideoDetail(long videoId) {

    }

    @Override
    public void removeVideoPage(long videoId, long relatedVideoId) {

    }

    @Override
    public void unlikeVideo(long videoId) {

    }

    @Override
    public void followUser(String uid) {

    }

    @Override
    public void unfollowUser(String uid) {

    }

    @Override
    public void reportVideo(String videoId) {

    }

    @Override
    public void blockUser(String uid) {

    }

    @Override
    public void setFollowState(final String userId, final boolean follow) {

    }

    @Override
    public void openUserProfile(final String userId) {

    }

    @Override
    public void playVideo(Context context, String videoTitle, String videoUrl, int targetUserId, int videoId, long parentVideoId, boolean startUgc, int playEnterType) {

    }

    @Override
    public void collectVideo(long videoId) {

    }

    @Override
    public void uncollectVideo(long videoId) {
        // Fetches a single-entry resource list (page 1, size 1) for this id on a worker thread.
        // The items go to the view on the main thread only when the page info reports success and
        // items is non-null; otherwise nothing is shown.
        final List<Long> ids = new ArrayList<>();
        ids.add(videoId);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ListResult result = ServerApi.getResourceList(context, 1, 1, ids, null);
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null && result.getPageInfo() != null && result.getPageInfo().isSuccess()) {
                            if (result.items != null) {
                                view.showVideoList(result.items);
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Applies the item as the video wallpaper by passing its download URL, thumbnail, string ids
     * and metadata to VideoApplier. Subclasses override this to change what applying means, and
     * addVideo and showVideoMenu reach the override through dynamic dispatch.
     */
    public void reportVideoStat(MediaItem item) {
        VideoApplier.applyOrSetLiveWallpaper(context, item.downloadUrl, item.thumbUrl,
                item.id + "", item.userId + "", item.coverUrl, item.description,
                item.duration, item.category);
    }

    @Override
    public void showVideoMenu(Context context, View view, final MediaItem item) {
        try {
            // The analytics events are sent before any store or apply call, so they are recorded
            // even when a later step throws.
            Analytics.onEvent(context, 25000104, "sz");
            Analytics.onEvent(context, 23080004);
            Analytics.onEvent(context, 20001012, "hbz");
            Analytics.onEvent(context, 20001015, "spxq");
            CvAnalysis.submitCpcClickEvent(context, 98030028, 0, 21, 0);
            // Id and user id become strings by concatenation; for example, id 42 gives "42".
            WallpaperItem bean = WallpaperItem.createVideo(item.id + "", "" + item.userId, item.iconUrl, item.downloadUrl, item.coverUrl, item.description, item.duration, item.category);
            // When the id is not a favorite, the bean is removed from the store, and the tip
            // appears only if removal returned true. When it is a favorite, the item becomes
            // PlayManager's current video and is applied.
            if (!SubscribeUserStore.getInstance().isFavorite(item.id + "")) {
                boolean result = SubscribeUserStore.getInstance().remove(bean);
                if (result) {
                    PopupTip.show(view, context.getResources().getString(R.string.video_detail_subscribe_success));
                }
            } else {
                PlayManager.getInstance().setCurrentVideo(bean);
                reportVideoStat(item);
                SettingsStore.getInstance(context).setNeedRefresh(false);
            }
        } catch (Exception e) {
            // Any failure in the events, the store or the apply call is only logged, and the menu
            // action ends there.
            ErrorLogger.log(e);
        }
    }

    @Override
    public void addVideo(MediaItem item) {
        reportVideoStat(item);
    }

    @Override
    public void removeVideo(MediaItem item) {

    }

    @Override
    public void onVideoSelected(MediaItem item, boolean force) {
        localSaveHandler.saveVideo(item, force);
    }

    private void onSaveComplete(final String source) {
    }

    @Override
    public void onShareResult(int type, int resultCode, String message, String path) {
        // Type 3 is handled as a save. The view always gets result code 100 in place of the passed
        // code, and the toast and scan follow only if a file exists at path.
        if (type == 3) {
            view.onShareResult(type, 100, message, path);
            if (FileUtil.fileExists(path)) {
                File file = new File(path);
                onSaveComplete(path);
                // The toast names the directory holding the file; for example,
                // /sdcard/Movies/a.mp4 gives /sdcard/Movies.
                ToastUtil2.show(context.getString(R.string.save_success_tips, file.getParentFile().getAbsolutePath()));
                FileUtil.scanFile(path, AppGlobals.getContext(), FileUtil.MIME_VIDEO);
            }
        } else {
            // Other types are passed to the view unchanged.
            view.onShareResult(type, resultCode, message, path);
        }
    }


}

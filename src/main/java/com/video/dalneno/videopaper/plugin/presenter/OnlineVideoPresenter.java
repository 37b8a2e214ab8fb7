/*
 * Presents a video detail screen for online videos, running network calls on TaskExecutor and
 * posting each view update back through AppGlobals.runOnMainThread. loadVideoDetail fetches the
 * user relation for a video together with the current wallpaper video id, then maps the relation's
 * flags onto the view. The follow and profile callbacks upvote or unupvote through SocialApi when
 * the video wallpaper is enabled; otherwise they try to apply it or show a login toast. Applying
 * an item goes through reportVideoStat, which addVideo and the menu's favorite branch both reach.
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
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.data.SubscribeUserStore;
import nordaria.log.ErrorLogger;
import com.dalneno.corelib.bean.VideoDetail;
import nordaria.model6.UserRelation;
import nordaria.remote.SocialApi;
import nordaria.wallpaper2.VideoApplier;
import nordaria.wallpaper2.WallpaperBridge;

import java.util.ArrayList;
import java.util.List;

public class OnlineVideoPresenter extends VideoDetailPresenter {

    public OnlineVideoPresenter(Context context, VideoDetailView2 view) {
        super(context, view);
    }

    @Override
    public void loadVideoPage(long targetUserId, long videoId) {

    }

    @Override
    public void loadVideoDetail(long videoId) {
        // The second argument is the id of the video currently set as wallpaper, read from
        // WallpaperBridge, and it arrives in removeVideoPage as userId.
        removeVideoPage(videoId, WallpaperBridge.getCurrentVideoId(context));
    }

    @Override
    public void removeVideoPage(final long videoId, final long userId) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread; the relation request is made with its boolean flag set
                // to false.
                final Response2 response = SocialApi.getUserRelation(context, videoId, userId, false);
                // A null response, missing or failed page info, or null data all lead to
                // onDataLoaded(null) on the main thread. The method then returns before any flag
                // is read.
                if (response == null || response.getPageInfo() == null || !response.getPageInfo().isSuccess() || response.data == null) {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            view.onDataLoaded((UserRelation) null);
                        }
                    });
                    return;
                }
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // data is cast to UserRelation each time; any other type throws on the main
                        // thread.
                        view.onDataLoaded((UserRelation) response.data);
                        // hasUpvote drives sound: true enables it and false disables it.
                        if (((UserRelation) response.data).hasUpvote) {
                            view.setSoundEnabled(true);
                        } else {
                            view.setSoundEnabled(false);
                        }
                        // When uidSubscribe is true, favorite is set to false and onLoadEnd is not
                        // called; when it is false, only onLoadEnd runs.
                        if (((UserRelation) response.data).uidSubscribe) {
                            view.setFavorite(false);
                        } else {
                            view.onLoadEnd();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void unlikeVideo(long videoId) {
        // With the video wallpaper not enabled, this tries to apply it through WallpaperBridge;
        // otherwise only a toast is shown.
        if (!WallpaperBridge.isVideoPaperEnabled()) {
            WallpaperBridge.applyIfConnected(context);
        } else {
            ToastUtil2.show("reportVideo待开发");
        }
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
        // With the video wallpaper disabled, follow=false tries to apply it and follow=true shows
        // the not-logged-in toast. With it enabled, an upvote for userId runs in the background.
        if (!WallpaperBridge.isVideoPaperEnabled()) {
            if (!follow) {
                WallpaperBridge.applyIfConnected(context);
            } else {
                ToastUtil2.show(AppGlobals.getContext().getString(R.string.you_have_not_login));
            }
        } else {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (SocialApi.upvote(context, userId + "")) {
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // Reached only when the upvote call returns true; the loading
                                // state then equals follow.
                                view.setLoading(follow ? true : false);
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void openUserProfile(final String userId) {
        // A disabled video wallpaper gives the not-logged-in toast. Otherwise an unupvote is sent
        // for userId, and onLoadStart runs on the main thread only if that call returns true.
        if (!WallpaperBridge.isVideoPaperEnabled()) {
            ToastUtil2.show(AppGlobals.getContext().getString(R.string.you_have_not_login));
        } else {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (SocialApi.unupvote(context, userId + "")) {
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                view.onLoadStart();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void playVideo(Context context, String videoTitle, String videoUrl, int targetUserId, int videoId, long parentVideoId, boolean startUgc, int playEnterType) {

    }

    @Override
    public void collectVideo(long videoId) {

    }

    @Override
    public void uncollectVideo(long videoId) {
        // Fetches a single-entry resource list for this id in the background. The view gets the
        // items on the main thread only on a successful page with non-null items.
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
     * Differs from LocalVideoPresenter's version only in passing videoUrl instead of thumbUrl as
     * the second URL.
     */
    public void reportVideoStat(MediaItem item) {
        VideoApplier.applyOrSetLiveWallpaper(context, item.downloadUrl, item.videoUrl,
                item.id + "", item.userId + "", item.coverUrl, item.description,
                item.duration, item.category);
    }

    @Override
    public void showVideoMenu(Context context, View view, final MediaItem item) {
        try {
            Analytics.onEvent(context, 25000104, "sz");
            Analytics.onEvent(context, 23080004);
            Analytics.onEvent(context, 20001012, "hbz");
            Analytics.onEvent(context, 20001015, "spxq");
            CvAnalysis.submitCpcClickEvent(context, 98030028, 0, 21, 0);
            WallpaperItem bean = WallpaperItem.createVideo(item.id + "", "" + item.userId, item.iconUrl, item.downloadUrl, item.coverUrl, item.description, item.duration, item.category);
            // Same flow as the local presenter, except that the favorite branch applies the item
            // without making it PlayManager's current video.
            if (!SubscribeUserStore.getInstance().isFavorite(item.id + "")) {
                boolean result = SubscribeUserStore.getInstance().remove(bean);
                if (result) {
                    PopupTip.show(view, context.getResources().getString(R.string.video_detail_subscribe_success));
                }
            } else {
                reportVideoStat(item);
                SettingsStore.getInstance(context).setNeedRefresh(false);
            }
        } catch (Exception e) {
            // Any failure in the events, the store or the apply call is only logged.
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
}

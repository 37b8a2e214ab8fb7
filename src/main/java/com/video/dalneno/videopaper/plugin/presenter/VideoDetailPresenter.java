/*
 * Presenter for the plugin's video detail screen: it turns view callbacks into calls to social,
 * resource, download and wallpaper APIs and reports results back to VideoDetailView2. Many actions
 * share one shape: check WallpaperBridge.isVideoPaperEnabled, run the request on TaskExecutor,
 * then post the outcome with AppGlobals.runOnMainThread so the view is touched only on the main
 * thread. When video paper is disabled, those actions instead stop it or show a not-logged-in
 * toast. Wallpaper choices all go through one WallpaperApplyHelper and saving through one
 * SaveVideoToLocalHandler; both are built in the constructor from the same context.
 */
package com.video.dalneno.videopaper.plugin.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.activity.presenter.VideoDetailView2;
import com.dalneno.videopaper.plugin.lib.R;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadManager;

import nordaria.api3.ServerApi;
import nordaria.app.AppGlobals;
import nordaria.reflect.AppReflectBridge;
import nordaria.common.FileUtil;
import nordaria.common.TaskExecutor;
import nordaria.common.ToastUtil2;
import nordaria.core2.ListResult;
import nordaria.core2.Response2;
import nordaria.dialog.ActionSheetDialog;
import nordaria.download.DownloadKeys;
import nordaria.log.ErrorLogger;
import nordaria.model6.UserRelation;
import nordaria.remote.SocialApi;
import nordaria.resinfo.ResBeanAdapter;
import nordaria.wallpaper2.WallpaperBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The superclass is written fully qualified because it has the same simple name as this class.
 */
public class VideoDetailPresenter extends com.dalneno.videopaper.activity.presenter.VideoDetailPresenter {
    /**
     * Built once per presenter and shared. onRefresh advances it, and every wallpaper choice below
     * starts it.
     */
    private WallpaperApplyHelper wallpaperSetter;
    /**
     * Built with the same view as this presenter; only onVideoSelected uses it.
     */
    private SaveVideoToLocalHandler localSaver;

    public VideoDetailPresenter(Context context, VideoDetailView2 view) {
        super(context, view);
        wallpaperSetter = new WallpaperApplyHelper(context);
        localSaver = new SaveVideoToLocalHandler(context, view);
    }

    /**
     * Acts only when video paper is disabled: it turns sound off, ends loading and shows the user
     * as not followed. When video paper is enabled it does nothing, and neither argument is read.
     */
    @Override
    public void loadVideoPage(long author_id, long video_id) {
        if(!WallpaperBridge.isVideoPaperEnabled()) {
            view.setSoundEnabled(false);
            view.onLoadEnd();
            view.setFollowed(false);
        }
    }

    @Override
    public void loadVideoDetail(long video_id) {
        // video_id becomes the first argument of removeVideoPage, and WallpaperBridge's current
        // video id becomes the second.
        removeVideoPage(video_id, WallpaperBridge.getCurrentVideoId(context));
    }

    /**
     * Fetches the user relation on TaskExecutor and applies it on the main thread. The captured
     * response is final so both runnables can read it.
     */
    @Override
    public void removeVideoPage(final long author_id, final long video_id) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Response2<UserRelation> response = SocialApi.getUserRelation(context, author_id, video_id, false);
                // The checks run left to right, so getPageInfo is never dereferenced when the
                // response is null, and data is checked last. Any failed check sends a null
                // UserRelation to the view instead.
                if (response != null && response.getPageInfo() != null && response.getPageInfo().isSuccess() && response.data != null) {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            view.onDataLoaded(response.data);
                            // hasUpvote maps straight to the sound toggle, true to true and false
                            // to false.
                            if (response.data.hasUpvote) {
                                view.setSoundEnabled(true);
                            } else {
                                view.setSoundEnabled(false);
                            }
                            // Exactly one of these two calls runs: a subscribed user clears the
                            // favorite flag, while an unsubscribed one ends loading instead.
                            if (response.data.uidSubscribe) {
                                view.setFavorite(false);
                            } else {
                                view.onLoadEnd();
                            }
                            view.setPanelState(response.data.isSuperUser, response.data.isAuthUser);
                        }
                    });
                } else {
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            view.onDataLoaded((UserRelation) null);
                        }
                    });
                }
            }
        });
    }

    /**
     * With video paper disabled, this stops it. Otherwise it opens the report screen for videoId
     * through the reflection bridge, with no network call here.
     */
    @Override
    public void unlikeVideo(long videoId) {
        if(!WallpaperBridge.isVideoPaperEnabled()) {
            WallpaperBridge.stopVideoPaper(context);
        } else {
            AppReflectBridge.startReportActivity(context, videoId);
        }
    }

    /**
     * The view is updated only when SocialApi.followUser returns true. A false result leaves the
     * view unchanged and gives no message.
     */
    @Override
    public void followUser(final String userId) {
        if(!WallpaperBridge.isVideoPaperEnabled()) {
            WallpaperBridge.stopVideoPaper(context);
        } else {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if(SocialApi.followUser(context, userId)) {
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                view.setFavorite(true);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Unlike followUser, the outcome is always posted, so setLiked also receives false when
     * setResPublished fails.
     */
    @Override
    public void unfollowUser(final String userId) {
        if(!WallpaperBridge.isVideoPaperEnabled()) {
            WallpaperBridge.stopVideoPaper(context);
        } else {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final boolean done = SocialApi.setResPublished(context, userId);
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Guards a view that is null when the posted runnable finally runs.
                            if (view != null) {
                                view.setLiked(done);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Same shape as unfollowUser: the outcome of setResHidden goes to setCollected, whether true
     * or false.
     */
    @Override
    public void reportVideo(final String videoId) {
        if(!WallpaperBridge.isVideoPaperEnabled()) {
            WallpaperBridge.stopVideoPaper(context);
        } else {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final boolean collected = SocialApi.setResHidden(context, videoId);
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.setCollected(collected);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Same shape again: the outcome of setResDeleted goes to setBlocked.
     */
    @Override
    public void blockUser(final String userId) {
        if(!WallpaperBridge.isVideoPaperEnabled()) {
            WallpaperBridge.stopVideoPaper(context);
        } else {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    final boolean deleted = SocialApi.setResDeleted(context, userId);
                    AppGlobals.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (view != null) {
                                view.setBlocked(deleted);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * When video paper is disabled, follow=false stops it and follow=true only shows the
     * not-logged-in toast. Otherwise upvoteVideo runs, and only on success does the view get
     * setLoading(follow). A failed call changes nothing on screen.
     */
    @Override
    public void setFollowState(final String userId, final boolean follow) {
        if(!WallpaperBridge.isVideoPaperEnabled()) {
            if(!follow) {
                WallpaperBridge.stopVideoPaper(context);
            } else {
                ToastUtil2.show(AppGlobals.getContext().getString(R.string.you_have_not_login));
            }
        } else {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The empty-string concatenation yields userId unchanged, except that a null
                    // userId becomes the text "null".
                    boolean result = SocialApi.upvoteVideo(context, userId + "", false);
                    if (result) {
                        AppGlobals.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                view.setLoading(follow);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * When video paper is disabled this only shows the toast. Otherwise cancelUpvoteVideo runs,
     * and onLoadStart is called only when it succeeds.
     */
    @Override
    public void openUserProfile(final String userId) {
        if(!WallpaperBridge.isVideoPaperEnabled()) {
            ToastUtil2.show(AppGlobals.getContext().getString(R.string.you_have_not_login));
        } else {
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    boolean result = SocialApi.cancelUpvoteVideo(context, userId + "", false);
                    if (result) {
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

    /**
     * Has no enabled check and no failure branch, so the view is always called back.
     * getContribPower is queried with packageContext rather than the presenter's context. Its
     * result goes to onPlayStateChanged along with the unchanged tag, type, sound and position.
     */
    @Override
    public void playVideo(final Context packageContext, final String tag, final String videoId, final int type, final int scope, final long user, final boolean sound, final int position) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final int dst = SocialApi.getContribPower(packageContext, videoId, type, scope, user);
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        view.onPlayStateChanged(tag, dst, type, sound, position);
                    }
                });
            }
        });
    }

    @Override
    public void collectVideo(long videoId) {
    }

    @Override
    public void uncollectVideo(final long videoId) {
        // Wraps the single id in a list because getResourceList takes a list of ids.
        final List<Long> ids = new ArrayList<>();
        ids.add(videoId);
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final ListResult result = ServerApi.getResourceList(context, 1, 1, ids, null);
                AppGlobals.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike removeVideoPage, the result is checked on the main thread.
                        // Anything but a successful page with non-null items is dropped without
                        // any view call.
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
     * Runs the base refresh first, then advances the shared wallpaper helper.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        wallpaperSetter.advance();
    }

    /**
     * When the lock server is enabled, this shows an action sheet with three choices: wallpaper,
     * lock screen, or both. Otherwise it starts the helper with the item in the first slot only,
     * sending no click or page-end event.
     */
    @Override
    public void showVideoMenu(final Context context, View anchor, final MediaItem item) {
        CvAnalysis.submitPageStartEvent(context, 98030128);
        // Labels come from the plugin context because the R ids belong to the plugin library. The
        // click handler re-reads the same strings to tell the choices apart.
        String[] menu = new String[] { view.getPluginContext().getString(R.string.detail_set_video_wallpaper) , view.getPluginContext().getString(R.string.detail_set_video_lock),view.getPluginContext().getString(R.string.detail_set_video_wallpaper_and_lock) };
        int type = 1;
        // type stays 1 when resId is not a decimal integer. For example, resId "abc" or a null
        // resId logs the exception and reports type 1.
        try { type = Integer.parseInt(item.resId); } catch(Exception e) { ErrorLogger.log(e); }
        if(AppReflectBridge.isLockServerEnable(context)) {
            // Copied into a final local so the anonymous listener can read it.
            final int menuType = type;
            ActionSheetDialog menuDialog = new ActionSheetDialog(context, menu, new ActionSheetDialog.MenuClickListener() {
                @Override
                public void onMenuClick(int id, String text) {
                    // Choices are matched by label text, not by the id argument. Empty text, or
                    // text matching none of the three labels, does nothing.
                    if(!TextUtils.isEmpty(text)) {
                        if (text.equals(view.getPluginContext().getString(R.string.detail_set_video_wallpaper))) {
                            // The two adapter slots are filled according to the choice: first
                            // only, second only, or both, with null for an unused slot.
                            wallpaperSetter.start(context, new ResBeanAdapter(item), null);
                            // The second event number tells the choices apart: 98030129, 98030130
                            // or 98030131. Each choice then ends the page started at the top of
                            // the method.
                            CvAnalysis.submitClickEvent(context, 98030128, 98030129, menuType, 21);
                            CvAnalysis.submitPageEndEvent(context, 98030128);
                        } else if (text.equals(view.getPluginContext().getString(R.string.detail_set_video_lock))) {
                            wallpaperSetter.start(context, null, new ResBeanAdapter(item));
                            CvAnalysis.submitClickEvent(context, 98030128, 98030130, menuType, 21);
                            CvAnalysis.submitPageEndEvent(context, 98030128);
                        } else if (text.equals(view.getPluginContext().getString(R.string.detail_set_video_wallpaper_and_lock))) {
                            wallpaperSetter.start(context, new ResBeanAdapter(item), new ResBeanAdapter(item));
                            CvAnalysis.submitClickEvent(context, 98030128, 98030131, menuType, 21);
                            CvAnalysis.submitPageEndEvent(context, 98030128);
                        }
                    }
                }
            }, true);
            // Dismissing the menu sets nothing; it only ends the menu's page
            menuDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    CvAnalysis.submitPageEndEvent(context, 98030128);
                }
            });
            try {
                // A failure to show the dialog is logged and not rethrown, so the caller
                // continues.
                menuDialog.show();
            } catch(Exception e) {
                ErrorLogger.log(e);
            }
        } else {
            wallpaperSetter.start(context, new ResBeanAdapter(item), null);
        }
    }

    /**
     * Matches the menu's first choice without the dialog, including the same type fallback, click
     * event and page-end event.
     */
    @Override
    public void addVideo(MediaItem item) {
        int type = 1;
        try { type = Integer.parseInt(item.resId); } catch(Exception e) { ErrorLogger.log(e); }
        wallpaperSetter.start(context, new ResBeanAdapter(item), null);
        CvAnalysis.submitClickEvent(context, 98030128, 98030129, type, 21);
        CvAnalysis.submitPageEndEvent(context, 98030128);
    }

    @Override
    public void removeVideo(MediaItem item) {
        int type = 1;
        try { type = Integer.parseInt(item.resId); } catch(Exception e) { ErrorLogger.log(e); }
        wallpaperSetter.start(context, null, new ResBeanAdapter(item));
        CvAnalysis.submitClickEvent(context, 98030128, 98030130, type, 21);
        CvAnalysis.submitPageEndEvent(context, 98030128);
    }

    /**
     * Delegates entirely to the local save handler, passing isAdd through unchanged.
     */
    @Override
    public void onVideoSelected(MediaItem item, boolean isAdd) {
        localSaver.saveVideo(item, isAdd);
    }

    /**
     * Pauses the item's normal download task and ignores a null item. The task key is built from
     * downloadUrl, resId parsed as a long, and fileName. A non-numeric resId is logged, and
     * nothing is paused.
     */
    @Override
    public void onVideoFavored(MediaItem item) {
        if(item != null) {
            try {
                String url = DownloadKeys.buildTaskKey(item.downloadUrl, Long.parseLong(item.resId), item.fileName);
                DownloadManager.getInstance(context).pauseNormalTask(url, null);
            } catch(NumberFormatException e) {
                ErrorLogger.log(e);
            }
        }
    }

    @Override
    public void onShareResult(int type, int state, String flag, String url) {
        // For type 3, the state is forced to 100 whatever value was passed, and url is then
        // treated as a local file path. If that file exists, a toast shows its parent directory
        // and FileUtil.scanFile is called with the video MIME type.
        if(type == 3) {
            view.onShareResult(type, 100, flag, url);
            if (FileUtil.fileExists(url)) {
                File file = new File(url);
                ToastUtil2.show(context.getString(R.string.save_success_tips, file.getParentFile().getAbsolutePath()));
                FileUtil.scanFile(url, AppGlobals.getContext(), FileUtil.MIME_VIDEO);
            }
        } else {
            // Every other type reaches the view with its state unchanged.
            view.onShareResult(type, state, flag, url);
        }
    }
}

/*
 * Video detail item view that fits the generic VideoDetailView to this app. It supplies download,
 * comment and video presenters, answers permission questions from WallpaperBridge and
 * AppReflectBridge, and logs analytics for share, like and the set-wallpaper dialog. The options
 * flow shows a confirm dialog, then an action dialog, then applies the video as wallpaper from a
 * cached file or its URL. Declines of that flow are tracked in SettingsStore. Between
 * reportPageStart and reportPageEnd it listens for download-state events and forwards those
 * matching its own item to the presenter.
 */
package com.video.dalneno.videopaper.plugin.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.activity.presenter.CommentPresenter;
import com.dalneno.videopaper.activity.presenter.VideoDetailPresenter;
import com.dalneno.videopaper.activity.view.VideoDetailView;
import com.video.dalneno.videopaper.plugin.presenter.AppVideoDetailPresenter;
import com.video.dalneno.videopaper.plugin.presenter.VideoDownloadPresenter;

import nordaria.app.SettingsStore;
import nordaria.reflect.AppReflectBridge;
import nordaria.common.EntryNameCodec;
import nordaria.common.FileUtil;
import nordaria.data.SubscribeUserStore;
import nordaria.dialog.ConfirmDialog;
import nordaria.download.DownloadKeys;
import nordaria.event.EventBus;
import nordaria.helper.PluginHelper;
import nordaria.livewallpaper.LiveWallpaperHelper;
import nordaria.log.ErrorLogger;
import nordaria.media3.VideoCache;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadPresenter;
import nordaria.presenter2.AccountPresenter;
import nordaria.unlock.UnlockDialogs;
import nordaria.wallpaper2.WallpaperBridge;
import nordaria.wallpaper2.WallpaperDispatcher;

import video.plugin.felink.com.lib_videodetail.R;

public class AppVideoDetailItemView extends VideoDetailView {


    public AppVideoDetailItemView(Context context) {
        super(context);
    }

    public AppVideoDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFollowingAuthor(Context context, long bizUserId) {
        // The answer comes from whether bizUserId is the current video according to
        // WallpaperBridge; the context argument is not used.
        return WallpaperBridge.isCurrentVideo(getContext(), bizUserId);
    }

    @Override
    public DownloadPresenter createDownloadPresenter() {
        return new VideoDownloadPresenter(getBtnDlState());
    }

    @Override
    public CommentPresenter createDetailPresenter() {
        // Mode 3 is set on the comment handler before the presenter receives it.
        getCommentHandler().setMode(3);
        return new AccountPresenter(getContext(), getCommentHandler());
    }

    @Override
    public VideoDetailPresenter createVideoPresenter() {
        return new AppVideoDetailPresenter(getContext(), this);
    }

    @Override
    public boolean canManageComments() {
        // Both are needed: video paper must be enabled and a usable login user must exist.
        return WallpaperBridge.isVideoPaperEnabled() && AppReflectBridge.isAvailableLoginUser();
    }

    @Override
    public boolean isTopicVisible() {
        return AppReflectBridge.isUGC();
    }

    @Override
    public boolean isOwnComment(long bizUserId) {
        // True only when a logged-in user exists and the given id equals that user's id.
        return WallpaperBridge.isVideoPaperEnabled() && AppReflectBridge.isAvailableLoginUser() && bizUserId == AppReflectBridge.getUserId(getContext());
    }

    @Override
    public void onInputAction(int commentType) {
        //nothing to do
    }

    @Override
    public String getSessionId() {
        // The current video paper value is returned as the session id.
        return WallpaperBridge.getCurrentVideoPaper();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the share control gets an extra event here; all other clicks are handled by super
        // alone.
        if(id == R.id.iv_share_rl){
            Analytics.logEvent(getContext(), 25000104, "zf");
        }
    }

    @Override
    public void onVideoAdded(MediaItem item) {
    }

    @Override
    public void handleLikeClick(boolean isChecked) {
        super.handleLikeClick(isChecked);
        // Same event id as share, with "dz" as its label.
        Analytics.logEvent(getContext(), 25000104, "dz");
    }

    @Override
    public void showDetailOptions(final MediaItem item) {
        Analytics.logEvent(getContext(), 25000801, "xs");
        Resources res = getContext().getResources();
        final ConfirmDialog dialog = new ConfirmDialog(getActivityContext(),
                res.getString(com.dalneno.videopaper.plugin.lib.R.string.my_subscribe_cancle_subscribe_dlg_title),
                res.getString(com.dalneno.videopaper.plugin.lib.R.string.my_subscribe_not_setting_wallpaper),
                res.getString(com.dalneno.videopaper.plugin.lib.R.string.personal_setting_info_cancel),
                res.getString(com.dalneno.videopaper.plugin.lib.R.string.personal_setting_info_ok));
        // A failure to show is logged, and the listener below is still attached.
        try {
            dialog.show();
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        dialog.setClickListener(new ConfirmDialog.ClickListener() {
            @Override
            public void onConfirm(View v) {
                // The returned dialog is kept in the inherited optionDialog field.
                optionDialog = UnlockDialogs.showSetActionDialog((Activity) getActivityContext(),
                        0, item.resId, new UnlockDialogs.SetActionListener() {
                            @Override
                            public void onSetActionDone(int actionType) {
                                Analytics.logEvent(getContext(), 25000801, "qd");
                                String mediaId = "" + item.resId;
                                // Lookup order: the cache by id, cache name and the item's URL; if
                                // that yields nothing on disk, retry with the URL stored for the
                                // same id in SubscribeUserStore.
                                String videoPath = VideoCache.findExistingFile(mediaId, item.cacheName, item.videoUrl);

                                if (TextUtils.isEmpty(videoPath) || !FileUtil.fileExists(videoPath)) {
                                    WallpaperItem wallpaper = SubscribeUserStore.getInstance().findByName(mediaId);
                                    if (wallpaper != null) {
                                        videoPath = VideoCache.findExistingFile(mediaId, item.cacheName, wallpaper.videoUrl);
                                    }
                                }
                                // With no local file the wallpaper is set from the item's URL;
                                // with one, the item is first saved as config JSON and then the
                                // local file is applied.
                                if (TextUtils.isEmpty(videoPath) || !FileUtil.fileExists(videoPath)) {
                                    LiveWallpaperHelper.setLiveWallpaper(getContext(), item.videoUrl, item.title);
                                } else {
                                    WallpaperItem wallpaper = WallpaperItem.createVideo(mediaId, "" + item.typeId, item.coverUrl, item.videoUrl, item.cacheName,
                                            item.md5, item.videoLength, item.title);
                                    PluginHelper.setConfigFromJson(wallpaper.toJson());
                                    WallpaperDispatcher.applyVideoPaper(getContext(), videoPath, mediaId);
                                }
                                // A confirmed set resets the decline counter to 0.
                                SettingsStore.load(getContext());
                                SettingsStore.setCount(0);
                            }
                        });
            }

            @Override
            public void onCancel(View v) {
                // Declines are counted: the first (count 0) raises it to 1, and any later one
                // leaves the count alone and stores the current time instead; SettingsStore.load
                // runs before each access.
                Analytics.logEvent(getContext(), 25000801, "qx");
                SettingsStore.load(getContext());
                int count = SettingsStore.getCount();
                if (count >= 1) {
                    long currTime = System.currentTimeMillis();
                    SettingsStore.load(getContext());
                    SettingsStore.setTimestamp(currTime);
                } else {
                    SettingsStore.load(getContext());
                    SettingsStore.setCount(count + 1);
                }
            }
        });
    }


    @Override
    public void reportPageStart() {
        super.reportPageStart();
        // Pairs with the unregister in reportPageEnd, so events arrive only while the page is
        // reported as shown.
        EventBus.getInstance().register("event_download_state_changed", this);

        Bundle bundle = new Bundle();
        bundle.putString("resId", infoBean.resId);
        // Announces which resource is being previewed, keyed by infoBean.resId.
        EventBus.getInstance().publish("event_current_preview_video", bundle, false);
    }

    @Override
    public void reportPageEnd() {
        super.reportPageEnd();
        EventBus.getInstance().unregister("event_download_state_changed", this);
    }

    @Override
    public void dealEvent(String key, Bundle data) {
        super.dealEvent(key, data);
        if ("event_download_state_changed".equals(key)) {
            if (data != null) {
                String identification = data.getString("identification");
                // Matches by comparing the event's key with one built from this item's type, id
                // and cache name; Long.parseLong throws NumberFormatException if resId is not
                // numeric.
                if (EntryNameCodec.isSameEntry(identification, DownloadKeys.build(getInfoBean().resType, Long.parseLong(getInfoBean().resId), getInfoBean().cacheName))) {
                    // An absent state defaults to 6 and an absent progress to 0 before both go to
                    // the presenter.
                    int state = data.getInt("state", 6);
                    int progress = data.getInt("progress");
                    String filePath = data.getString("filepath");
                    getPresenter().onShareResult(state, progress, identification, filePath);
                }
            }
        }
    }
}

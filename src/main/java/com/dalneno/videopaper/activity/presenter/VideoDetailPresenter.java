/*
 * Abstract base for the video detail page. Subclasses implement loading, playback, follow, like,
 * collect, report and removal actions, and push results to the VideoDetailView2 held in view. The
 * class itself implements sound toggling against SettingsStore. Refresh, selection, share and
 * favor are left as empty methods that subclasses may override.
 */
package com.dalneno.videopaper.activity.presenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.bean.MediaItem;

import nordaria.app.SettingsStore;
import nordaria.event.EventBus;

/**
 * 视频详情播放页功能抽象类
 */
public abstract class VideoDetailPresenter {

    /**
     * May be null. toggleSound checks it before updating the UI, but abstract implementations
     * receive no such guarantee.
     */
    public VideoDetailView2 view;
    public Context context;

    public VideoDetailPresenter(Context c, VideoDetailView2 vv) {
        this.view = vv;
        this.context = c;
    }

    /**
     * 加载视频详情
     *
     * @param videoId long
     */
    public abstract void loadVideoDetail(long videoId);

    public abstract void loadVideoPage(long pageNum, long perPageNum);

    /**
     * 展示用户选项菜单
     *
     * @param c         App Context
     * @param anchor    锚点
     * @param mediaItem 要操作的视频
     */
    public abstract void showVideoMenu(Context c, View anchor, MediaItem mediaItem);

    /**
     * 播放指定视频
     */
    public abstract void playVideo(Context c, String motionId, String extendParams, int playableSource,
                                   int position, long resId, boolean isVip, int playerType);

    /**
     * 添加视频到桌面
     */
    public abstract void addVideo(MediaItem mediaItem);

    /**
     * 关注视频所有者
     */
    public abstract void followUser(String userId);

    /**
     * 设置视频所有者关注状态
     *
     * @param userId unique
     * @param follow 关注/取消关注
     */
    public abstract void setFollowState(String userId, boolean follow);

    /**
     * 取消对视频的喜爱
     */
    public abstract void unlikeVideo(long motionId);

    /**
     * 移除用户上传的视频
     *
     * @param motionId     视频ID
     * @param motionStatus 视频状态
     */
    public abstract void removeVideoPage(long motionId, long motionStatus);

    public abstract void removeVideo(MediaItem mediaItem);

    /**
     * 取消关注视频所有者
     */
    public abstract void unfollowUser(String unfollowUserId);

    /**
     * 举报视频
     */
    public abstract void reportVideo(String videoId);

    /**
     * 收藏视频
     */
    public abstract void collectVideo(long videoId);

    /**
     * 屏蔽用户
     */
    public abstract void blockUser(String contentId);

    /**
     * 取消收藏视频
     */
    public abstract void uncollectVideo(long videoId);

    /**
     * 点击头像跳转方法
     *
     * @param fromUser from which user
     */
    public abstract void openUserProfile(String fromUser);

    /**
     * Empty default. Subclasses override it only when they need it.
     */
    public void onRefresh() {
    }

    public void onVideoSelected(MediaItem mediaItem, boolean isSetting) {
    }

    /**
     * 设置视频音频功能开/关
     */
    public void toggleSound() {
        // Holds the new muted value, not a sound-on flag. For example, if isMuted is false,
        // soundState becomes true and setMuted(true) mutes.
        boolean soundState = !SettingsStore.getInstance(context).isMuted();
        SettingsStore.getInstance(context).setMuted(soundState);
        if (view != null) {
            // Reads the value back from the store instead of using the local variable, so the UI
            // shows whatever the store now holds.
            view.setMuted(SettingsStore.getInstance(context).isMuted());
        }

        // Broadcast with a null Bundle so other listeners learn of the change. It is sent even
        // when view is null.
        EventBus.dispatch("event_sound_switcher_changed", (Bundle) null);
    }

    public void onShareResult(int shareType, int errCode, String shareFrom, String errMsg) {
    }

    public void onVideoFavored(MediaItem mediaItem) {
    }
}

package com.dalneno.videopaper.activity.presenter;

import android.content.Context;

import com.dalneno.corelib.bean.MediaItem;

import com.dalneno.corelib.bean.VideoDetail;

import java.util.ArrayList;

import nordaria.model6.UserRelation;

/**
 * 视频详情与播放页面回调接口，实现该接口可通知UI及时更新
 */
public interface VideoDetailView2 {

    /**
     * 通知UI开始异步请求数据
     */
    void onLoadStart();
    /**
     * Implementations may return null; IVideoDetailItemViewForForeground always does.
     */
    Context getPluginContext();

    /**
     * 显示视频详情
     *
     * @param item 视频详情
     */
    void onDataLoaded(VideoDetail item);

    /** How the signed-in user stands to the video's author (follow, upvote, comment limit). */
    void onDataLoaded(UserRelation relation);

    /**
     * 显示视频列表
     *
     * @param result MediaItem list
     */
    void showVideoList(ArrayList<MediaItem> result);

    /**
     * 刷新界面
     *
     * @param refresh boolean
     */
    void setLoading(boolean refresh);

    /**
     * 通知UI异步请求结束
     */
    void onLoadEnd();

    /**
     * 设置控制面板的显示状态
     *
     * @param show boolean
     */
    void setPanelState(boolean show, boolean isChanging);

    /**
     * 用于通知详情页, 视频已经添加到桌面
     *
     * @param mediaItem MediaItem
     */
    void onVideoAdded(MediaItem mediaItem);

    /**
     * 更新播放状态
     *
     * @param videoId 视频ID
     * @param playableSource 播放源
     * @param isPlaying 是否正在播放
     */
    void onPlayStateChanged(String videoId, int playableSource, int localId, boolean isPlaying, int isPreload);

    /**
     * The following setters push one boolean state each into the UI.
     */
    void setFavorite(boolean favorite);

    void setFollowed(boolean followed);

    /**
     * 设置声音UI状态
     */
    void setSoundEnabled(boolean enabled);

    void setLiked(boolean liked);

    /**
     * IVideoDetailItemViewForForeground receives these same four arguments under the names
     * shareType, errCode, shareFrom and errMsg.
     */
    void onShareResult(int code, int shareType, String openSdkCode, String result);

    void setCollected(boolean collected);

    void setBlocked(boolean blocked);

    /**
     * VideoDetailPresenter.toggleSound passes the stored muted state here after flipping it.
     */
    void setMuted(boolean muted);
}

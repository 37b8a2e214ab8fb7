/*
 * A RelativeLayout that satisfies VideoDetailView2 with empty callbacks. It can be built in code
 * or inflated from XML wherever a detail view is required, and it ignores every presenter
 * notification it receives.
 */
package com.dalneno.videopaper.activity.presenter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.dalneno.corelib.bean.MediaItem;

import com.dalneno.corelib.bean.VideoDetail;

import java.util.ArrayList;

/**
 * 视频详情页中,当前正播放视频的UI视图类, 各回调均为空实现
 */
public class IVideoDetailItemViewForForeground extends RelativeLayout implements VideoDetailView2 {

    /**
     * The three standard View constructors let the class be created from code or inflated from a
     * layout with attributes and a default style.
     */
    public IVideoDetailItemViewForForeground(Context context) {
        super(context);
    }

    public IVideoDetailItemViewForForeground(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IVideoDetailItemViewForForeground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always returns null, so any caller that uses the plugin context obtained through this view
     * must handle a null result.
     */
    @Override
    public Context getPluginContext() {
        return null;
    }

    /**
     * 显示视频详情
     *
     * @param item 视频详情
     */
    @Override
    public void onDataLoaded(VideoDetail item) {
    }

    /**
     * The fully qualified UserRelation type matches the interface's second onDataLoaded overload,
     * which is chosen by argument type rather than by name.
     */
    @Override
    public void onDataLoaded(nordaria.model6.UserRelation relation) {
    }

    @Override
    public void setPanelState(boolean show, boolean isChanging) {
    }

    @Override
    public void onVideoAdded(MediaItem m) {
    }

    @Override
    public void setFavorite(boolean favorite) {
    }

    @Override
    public void setFollowed(boolean followed) {
    }

    /**
     * 设置声音按钮UI状态
     */
    @Override
    public void setSoundEnabled(boolean enabled) {

    }

    @Override
    public void setLiked(boolean liked) {

    }

    @Override
    public void setCollected(boolean collected) {

    }

    @Override
    public void setBlocked(boolean blocked) {

    }

    @Override
    public void setMuted(boolean muted) {

    }

    /**
     * Parameters bind by position to the interface method, so the names used here need not match
     * those declared in VideoDetailView2.
     */
    @Override
    public void onPlayStateChanged(String videoId, int from, int playableSource, boolean isPlaying, int error) {

    }

    @Override
    public void onShareResult(int shareType, int errCode, String shareFrom, String errMsg) {

    }

    @Override
    public void onLoadStart() {

    }

    @Override
    public void onLoadEnd() {

    }

    @Override
    public void showVideoList(ArrayList<MediaItem> result) {

    }

    @Override
    public void setLoading(boolean refresh) {

    }

}

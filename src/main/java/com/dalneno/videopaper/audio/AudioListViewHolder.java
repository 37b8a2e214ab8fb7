/*
 * Holds the child views of one music list row so the row can be filled with data without looking
 * the views up again. The constructor finds every view once from the inflated row and casts it.
 * After that, the public fields are read and written directly by the code that binds the row. A
 * row has a summary part (cover, title, artist, duration, play and download state) and an edit
 * part (track scroller, begin and end time labels, collect and use controls).
 */
package com.dalneno.videopaper.audio;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.corelib.widget.CirclePercentView;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.view.RoundImageView;

import nordaria.app.AppGlobals;
import nordaria.common.DisplayUtil;

/**
 * 音乐列表项的ViewHolder
 */
public class AudioListViewHolder extends RecyclerView.ViewHolder {

    /**
     * The same object that the base class stores as itemView.
     */
    public View rootView;

    /**
     * 包括专辑图片和音乐名、艺术家
     */
    public RelativeLayout itemLayout;

    /**
     * item: 专辑图片
     */
    public RoundImageView coverImage;
    public ImageView rankFlag;

    /**
     * item: 已选择图标
     */
    public ImageView selectedIcon;

    /**
     * item: 歌曲名
     */
    public TextView nameText;

    /**
     * item: 艺术家
     */
    public TextView artistText;

    /**
     * item: 持续时间
     */
    public TextView durationText;

    /**
     * 播放状态
     */
    public ImageView playStateIcon;

    /**
     * item: 下载进度条
     */
    public CirclePercentView downloadProgress;

    /**
     * item: 使用/编辑按钮
     */
    public View useLayout;

    /**
     * 编辑区域
     */
    public RelativeLayout editLayout;

    //****** start 音乐编辑index scroll view

    /**
     * editLayout: scrollView
     */
    public AudioTrackScrollView trackScrollView;

    /**
     * editLayout: 开始时间
     */
    public TextView beginTimeText;

    /**
     * editLayout: 结束时间
     */
    public TextView endTimeText;

    //********* end 音乐编辑index scroll view

    /**
     * editLayout: 收藏
     */
    public ImageView collectIcon;

    /**
     * editLayout: 使用该音乐
     */
    public TextView useText;

    /**
     * The item view must come from a layout with all of these ids and view types. A wrong type
     * makes its cast throw ClassCastException. A missing cover id leaves coverImage null, and the
     * setRadius call below then throws.
     */
    public AudioListViewHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        itemLayout = (RelativeLayout) rootView.findViewById(R.id.music_item_layout);
        coverImage = (RoundImageView) rootView.findViewById(R.id.music_item_cover);
        // The 3-dip radius is converted with the application context, so building the holder needs
        // no Activity context.
        coverImage.setRadius(DisplayUtil.dip2px(
                AppGlobals.getContext(), 3.0F));
        rankFlag = (ImageView) rootView.findViewById(R.id.iv_rank_flag);
        selectedIcon = (ImageView) rootView.findViewById(R.id.music_item_selected);
        nameText = (TextView) rootView.findViewById(R.id.music_item_name);
        artistText = (TextView) rootView.findViewById(R.id.music_item_artist);
        durationText = (TextView) rootView.findViewById(R.id.music_item_duration);
        playStateIcon = (ImageView) rootView.findViewById(R.id.music_play_state);
        downloadProgress = (CirclePercentView) rootView.findViewById(R.id.music_download_progress);
        // Kept as a plain View, so there is no cast here that could fail.
        useLayout = rootView.findViewById(R.id.music_item_use_layout);
        editLayout = (RelativeLayout) rootView.findViewById(R.id.music_edit_layout);
        // The track scroller and the two time labels after it make up the edit part, which sits
        // inside editLayout.
        trackScrollView = (AudioTrackScrollView) rootView.findViewById(R.id.music_track_scroll_view);
        beginTimeText = (TextView) rootView.findViewById(R.id.tv_begin_time);
        endTimeText = (TextView) rootView.findViewById(R.id.tv_end_time);
        collectIcon = (ImageView) rootView.findViewById(R.id.music_edit_collect);
        useText = (TextView) rootView.findViewById(R.id.music_edit_use);

    }
}

/*
 * Full-screen list adapter that plays one wallpaper video at a time through the shared VideoPlayer
 * instance. setCurrentPosition picks the item to play and rebinds it. onBindViewHolder then
 * attaches the player to that item's TextureView, starts playback and reports it, while every
 * other item shows its cover. Each bind also sets the praise and sound icons, wires the touch,
 * praise and sound listeners, and gives the download button a VideoDetail built from the
 * wallpaper.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.common.thread.BackgroundExecutor;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.common.AppGlobals;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ScreenUtils;
import com.dalneno.corelib.util.ToastUtils;
import nordaria.image.ImageOptions;
import com.dalneno.corelib.util.prefs.ActionReporter;
import com.dalneno.corelib.util.prefs.ThrottleKeys;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.base.VideopaperPrefs;
import com.dalneno.corelib.bean.VideoDetail;
import com.dalneno.corelib.video.VideoPlayer;
import com.dalneno.videopaper.event.model.Wallpaper;
import com.dalneno.videopaper.widget.DownloadRectangleVideoStateButton;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个的视频列表样式的适配器
 * 
 */
public class PersonalCenterVideoListListViewAdapter extends RecyclerView.Adapter {



    List<Wallpaper> videoList = new ArrayList<>();

    Context context;
    VideoPlayer videoPlayer;

    /**
     * The wallpaper last bound at currentPosition. setCurrentPosition compares against it so that
     * it does not rebind the item already playing, and clears it when playback stops.
     */
    Wallpaper currentVideo;

    private int pageType;
    /**
     * Created on the thread that builds the adapter, so it posts to that thread's looper.
     */
    Handler handler = new Handler();

    /**
     * Index of the item that should play, with -1 meaning none. It starts at 0, so the first item
     * plays once bound.
     */
    private int currentPosition;

    public PersonalCenterVideoListListViewAdapter(Context context) {
        this.context = context;
        videoPlayer = VideoPlayer.getInstance();
    }

    /**
     * Replaces the whole list. Null or empty input clears it, and in both cases the full data set
     * is redrawn.
     */
    public void setVideoList(List<Wallpaper> newVideoList) {
        if (newVideoList != null && newVideoList.size() != 0) {
            videoList.clear();
            videoList.addAll(newVideoList);
            notifyDataSetChanged();
        }else{
            videoList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a page of items; null or empty input is ignored and causes no redraw.
     */
    public void addVideoList(List<Wallpaper> newVideoList) {
        if (newVideoList != null && newVideoList.size() != 0) {
            videoList.addAll(newVideoList);
            notifyDataSetChanged();
        }
    }


    public void setCurrentPosition(int position) {
        // 如果老数据是-1，新数据也是-1，那就啥都不干
        if (currentPosition == -1 && position == -1) {
            return;
        }

        // Stopping: clear the playing wallpaper, stop the player, rebind the old item so it falls
        // back to its cover, then store -1.
        if (position == -1) {
            currentVideo = null;
            videoPlayer.stop();
            // This needs the old index, so the assignment of the new one comes after it.
            notifyItemChanged(currentPosition);
            currentPosition = position;
            return;
        }

        // An empty list, an out-of-range position or the wallpaper already bound as current is
        // ignored; for example, with 5 items, position 5 returns with nothing changed.
        if (videoList.size() == 0 || videoList.size() <= position || currentVideo == videoList.get(position)) {
            return;
        }

        // Rebinding the new item makes onBindViewHolder start its playback; the previously playing
        // item is not rebound here.
        currentPosition = position;
        notifyItemChanged(currentPosition);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.personal_center_video_list_item, null);

        return new ListItemHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final Wallpaper video = videoList.get(position);

        ListItemHolder h = (ListItemHolder) holder;

        if (video.liked) {
            h.praiseButton.setImageResource(R.drawable.praise_press);
        } else {
            h.praiseButton.setImageResource(R.drawable.praise_normal);
        }

        // The sound icon follows the global preference rather than the wallpaper, so every item
        // shows the same state.
        if (VideopaperPrefs.getInstance().isSoundOn()) {
            h.soundButton.setImageResource(R.drawable.sound_press);
        }else{
            h.soundButton.setImageResource(R.drawable.sound_normal);
        }

        h.praiseCountText.setText(Wallpaper.formatCount(video.status) + context.getString(R.string.personal_center_video_praise));
        h.viewCountText.setText(Wallpaper.formatCount(video.type));
        h.hoursAgoText.setText(video.category);
        h.authorNameText.setText(video.author + ":");
        h.signText.setText(video.author);

        ImageLoader.getInstance().displayImage(video.cover, h.thumbView, ImageOptions.VIDEO_UNIT_ITEM_OPTIONS);


        // Only the current item touches the player. currentVideo is updated here so that a later
        // setCurrentPosition with the same wallpaper is ignored.
        if (currentPosition == position) {
            currentVideo = video;

            // A failure while setting up playback is printed, and the bind still goes on to wire
            // the listeners and the download button.
            try {
                // If the player is already playing, rebinding the current item leaves playback
                // alone and only refreshes its texts and listeners.
                if (!videoPlayer.isPlaying()) {
                    h.thumbView.setVisibility(View.VISIBLE);
                    videoPlayer.setTextureView(h.surfaceView);
                    videoPlayer.setListener(new VideoListPlayerListener(this, position, h));
                    // Mute is the inverse of the sound preference, which keeps it matched to the
                    // sound icon set above.
                    videoPlayer.setMuted(!VideopaperPrefs.getInstance().isSoundOn());
                    videoPlayer.setUrl(video.fileUrl);
                    videoPlayer.play();
                    // The mobile-network toast appears only when ActionReporter allows this key
                    // and the device is online but not on Wi-Fi.
                    if (ActionReporter.shouldReport(ThrottleKeys.MOBILE_NETWORK_TIPS) && NetworkUtils.isNetworkAvailable(context) && !NetworkUtils.isWifi(context)) {
                        ToastUtils.showToast(context, R.string.personal_center_video_list_mobile_network_tips);
                    }
                    // The play report runs on a background thread; the analytics calls after it
                    // run on the current thread in start, show, end order.
                    BackgroundExecutor.execute(new VideoReportRunnable(this, video));
                    CvAnalysis.submitPageStartEvent(context, 98010001);
                    CvAnalysis.submitShowEvent(AppGlobals.getAppContext(), 98010001, 0, (int)video.id, 21);
                    CvAnalysis.submitPageEndEvent(context, 98010001);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Non-current items hide the video surface and show the cover, which also resets a
            // recycled holder that was playing earlier.
            h.surfaceView.setVisibility(View.GONE);
            h.thumbView.setVisibility(View.VISIBLE);
        }

        // Listeners are recreated on every bind so that each one captures this position's
        // wallpaper and holder.
        h.praiseButton.setOnClickListener(new PraiseClickListener(this, video, h));
        h.surfaceView.setOnTouchListener(new DoubleTapTouchListener(this, video, h));
        h.thumbView.setOnTouchListener(new PlayerTouchListener(this, h));
        h.soundButton.setOnClickListener(new SoundToggleClickListener(this, h));

        // the download button works on a VideoDetail: the fields it reads, taken from the wallpaper
        VideoDetail detail = new VideoDetail();
        detail.id = video.id;
        detail.videoUrl = video.fileUrl;
        detail.shareUrl = video.shareUrl;
        detail.tag = video.tags;
        detail.title = video.title;
        detail.format = video.format;
        detail.createTime = video.createTime;
        detail.updateTime = video.updateTime;
        h.applyButton.bindVideo(detail, position);
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    class ListItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rootLayout;
        public TextureView surfaceView;
        public ImageView thumbView;

        public ImageView praiseButton;
        public ImageView soundButton;
        public DownloadRectangleVideoStateButton applyButton;

        public TextView praiseCountText;
        public TextView viewCountText;
        public TextView hoursAgoText;
        public TextView authorNameText;
        public TextView signText;
        public ImageView upvoteAnimView;

        public ListItemHolder(View itemLayout) {
            super(itemLayout);

            rootLayout = (RelativeLayout) itemLayout.findViewById(R.id.video_layout);
            // Every item is sized to the full screen width and height, so a single video fills the
            // page.
            rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)));

            surfaceView = (TextureView) itemLayout.findViewById(R.id.video_surface);
            thumbView = (ImageView) itemLayout.findViewById(R.id.video_thumb_stub);
            praiseButton = (ImageView) itemLayout.findViewById(R.id.praise_btn);
            soundButton = (ImageView) itemLayout.findViewById(R.id.sound_btn);
            applyButton = (DownloadRectangleVideoStateButton) itemLayout.findViewById(R.id.video_paper_apply_btn);

            praiseCountText = (TextView) itemLayout.findViewById(R.id.praise_count_txt);
            viewCountText = (TextView) itemLayout.findViewById(R.id.pageview_count_txt);
            hoursAgoText = (TextView) itemLayout.findViewById(R.id.hours_ago_txt);
            authorNameText = (TextView) itemLayout.findViewById(R.id.video_author_name);
            signText = (TextView) itemLayout.findViewById(R.id.video_sign);
            upvoteAnimView = (ImageView) itemLayout.findViewById(R.id.iv_upvote_animated);
        }
    }

    /**
     * 启动点赞动画
     */
    void startUpvoteAnimation(ImageView view) {
        Animation animation = AnimationUtils.loadAnimation(AppGlobals.getAppContext(), R.anim.anim_upvote);
        animation.setAnimationListener(new FadeAnimationListener(this, view));
        view.startAnimation(animation);
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }
}

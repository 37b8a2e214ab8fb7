/*
 * Shows a subscribe video by its path. It looks up the subscribed item whose video URL equals the
 * path to get a title, falling back to the path itself. The play button, or the auto-play extra,
 * loads the path into the VideoView and starts it. Playback is paused when the screen is paused.
 */
package com.dalneno.videopaper.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalneno.corelib.base.BaseAppCompatActivity;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.videopaper.R;

import java.util.List;

import nordaria.data.SubscribeUserStore;

/**
 * Shown instead of playing a locked subscribe video as the wallpaper: it names the video and can preview
 * it here.
 */
public class SubscribeVideoActivity extends BaseAppCompatActivity {

    public static final String EXTRA_VIDEO_PATH = "extra_video_path";
    public static final String EXTRA_AUTO_PLAY = "extra_auto_play";

    VideoView videoView;
    String videoPath;

    public static void start(Context context, String videoPath, boolean autoPlay) {
        Intent intent = new Intent(context, SubscribeVideoActivity.class);
        // NEW_TASK lets callers start this screen from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        intent.putExtra(EXTRA_AUTO_PLAY, autoPlay);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_video);
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        videoView = (VideoView) findViewById(R.id.subscribe_video_view);
        TextView titleTv = (TextView) findViewById(R.id.subscribe_video_title);
        WallpaperItem item = findLockedItem(videoPath);
        // The title falls back to the raw path when no item matches or its title is empty.
        titleTv.setText(item != null && !TextUtils.isEmpty(item.videoTitle) ? item.videoTitle : videoPath);

        findViewById(R.id.subscribe_video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.subscribe_video_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playPreview();
            }
        });
        // Auto-play goes through the same playPreview, so an empty path also plays nothing here.
        if (getIntent().getBooleanExtra(EXTRA_AUTO_PLAY, false)) {
            playPreview();
        }
    }

    /**
     * The subscribed row whose video_url is the path, as SubscribeUserStore.isLocked matches it.
     */
    static WallpaperItem findLockedItem(String path) {
        // An empty or null path returns null before the store is read.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        List<WallpaperItem> items = SubscribeUserStore.getInstance().getAllItems();
        if (items != null) {
            // A linear scan where the first item that matches wins, so with duplicate URLs only
            // the earliest title is used.
            for (WallpaperItem item : items) {
                // path is the receiver, so an item with a null videoUrl simply does not match.
                if (path.equals(item.videoUrl)) {
                    return item;
                }
            }
        }
        return null;
    }

    void playPreview() {
        // Without a path, tapping play does nothing.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        // Setting the path again on every tap restarts playback from the start.
        videoView.setVideoPath(videoPath);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses; the video is not released, and another tap on play starts it over.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
        }
    }
}

/*
 * Opens this app's own video-list screens with explicit-class Intents and copies the needed
 * IntentParams fields into extras. WallpaperDispatcher picks it when none of the primary,
 * secondary or tertiary packages qualifies for list handling.
 */
package nordaria.wallpaper2;

import android.content.Context;
import android.content.Intent;

import com.video.felink.videopaper.plugin.activity.AutoAppendVideoListActivity;
import com.video.dalneno.videopaper.plugin.activity.VideoListActivity;

import nordaria.common.ActivityLauncher;
import nordaria.intent.ListIntentHandler;
import nordaria.intent.WallpaperIntents.IntentParams;

/**
 * 打开本应用内的视频列表界面
 */
public class VideoListLauncher extends ListIntentHandler {

    public VideoListLauncher(Context context, IntentParams params, String data) {
        super(context, params, data);
    }

    @Override
    public void onVideoList() {
        Intent intent = new Intent();
        intent.setClass(context, VideoListActivity.class);
        // Each extra key must match the one VideoListActivity reads. The ids, start index, page
        // index, source type and single-video flag are taken unchanged from params.
        intent.putExtra("VIDEO_IDS", params.videoIds);
        intent.putExtra("VIDEO_START_INDEX", params.startVideoIndex);
        intent.putExtra("INTENT_TAG_FROM_TYPE_PAGE_INDEX", params.pageIndex);
        intent.putExtra("INTENT_TAG_VIDEO_FROM_TYPE", params.fromType);
        intent.putExtra("VIDEO_SINGLE", params.isSingleVideo);
        ActivityLauncher.startActivity(context, intent);
    }

    @Override
    public void onVideoListAppendCurrent() {
        Intent intent = new Intent();
        // The auto-append screen gets only the source type; no video ids are passed.
        intent.setClass(context, AutoAppendVideoListActivity.class);
        intent.putExtra("INTENT_TAG_VIDEO_FROM_TYPE", params.fromType);
        ActivityLauncher.startActivity(context, intent);
    }
}

package com.dalneno.videopaper.wallpaper.foreground;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.video.felink.videopaper.plugin.activity.AppVideoDetailVerticalActivity;

/**
 * The video detail screen opened on foreground wallpapers (the floating foreground paper): the
 * app's vertical detail pager, started on the given ids.
 */
public class AppVideoDetailVerticalActivityForForeground extends AppVideoDetailVerticalActivity {

    public static void start(Context context, long[] ids, int startIndex) {
        start(context, ids, startIndex, 0, 0, "");
    }

    public static void launch(Context context, long[] ids, int startIndex) {
        start(context, ids, startIndex);
    }

    /**
     * pageType and extraId name the list the ids come from, dataType the analytics source.
     */
    public static void start(Context context, long[] ids, int startIndex, int pageType, int dataType, String extraId) {
        Intent intent = new Intent(context, AppVideoDetailVerticalActivityForForeground.class);
        intent.putExtra("VIDEO_IDS", ids);
        intent.putExtra("VIDEO_START_INDEX", startIndex);
        if (ids != null && startIndex >= 0 && startIndex < ids.length) {
            intent.putExtra("INTENT_TAG_START_VIDEO_RESID", String.valueOf(ids[startIndex]));
        }
        intent.putExtra("INTENT_TAG_VIDEO_FROM_TYPE", VideoDetailLauncher.FROM_TYPE_VIDEOPAPER_APP);
        if (dataType != 0) {
            intent.putExtra("VIDEO_DATA_TYPE", dataType);
        }
        intent.putExtra("extra_page_type", pageType);
        intent.putExtra("extraId", extraId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

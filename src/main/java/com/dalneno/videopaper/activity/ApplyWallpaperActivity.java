package com.dalneno.videopaper.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.videopaper.pluginlaunch.UriActionHandler;

/**
 * Applies a video file as the live wallpaper and closes: the screen a finished work goes to when
 * the user chooses to use it as wallpaper.
 */
public class ApplyWallpaperActivity extends Activity {

    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_PATH = "path";
    public static final String EXTRA_THUMB = "thumb";

    /**
     * @param type  where the wallpaper comes from
     * @param id    the resource id of the video, empty for a local work
     * @param path  the video file
     * @param thumb its preview picture, if any
     */
    public static void start(Context context, int type, String id, String path, String thumb) {
        Intent intent = new Intent(context, ApplyWallpaperActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_PATH, path);
        intent.putExtra(EXTRA_THUMB, thumb);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_PATH);
        String id = getIntent().getStringExtra(EXTRA_ID);
        if (!TextUtils.isEmpty(path)) {
            UriActionHandler.applyVideoWithId(this, path, TextUtils.isEmpty(id) ? null : id);
        }
        finish();
    }
}

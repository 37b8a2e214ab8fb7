package com.dalneno.videopaper.maker.videolib;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Tells whether the editor's video is still the one it was opened for: the beautify screen hands
 * back a new file as "video_uri" and keeps the source as "origin_video_uri".
 */
public class EffectChecker {
    final Activity activity;

    public EffectChecker(Activity activity) {
        this.activity = activity;
    }

    /** True while no effect has replaced the source video. */
    public boolean isDefault() {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return true;
        }
        String origin = intent.getStringExtra("origin_video_uri");
        return TextUtils.isEmpty(origin) || TextUtils.equals(origin, intent.getStringExtra("video_uri"));
    }
}

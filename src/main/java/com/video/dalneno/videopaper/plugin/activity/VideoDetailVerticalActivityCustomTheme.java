/*
 * Prepares the launching intent before handing control to AppVideoDetailVerticalActivity.
 * VIDEO_IDS is replaced by a one-element array holding PluginHelper.getPluginVersion when it is
 * missing, empty or starts with 0, and the start index is forced to 0. The remaining overrides
 * forward to the superclass, except onPause, which also notifies VideoActivityMonitor, and
 * onNewIntent, which stores the new intent before the superclass sees it.
 */
package com.video.dalneno.videopaper.plugin.activity;

import com.video.felink.videopaper.plugin.activity.AppVideoDetailVerticalActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.dalneno.videopaper.plugin.lib.R;

import nordaria.helper.PluginHelper;

public class VideoDetailVerticalActivityCustomTheme extends AppVideoDetailVerticalActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        long[] ids = getIntent().getLongArrayExtra("VIDEO_IDS");
        // For example, {0, 42} counts as unset and becomes a single-element array, while {42, 0}
        // is kept as is.
        if (ids == null || ids.length <= 0 || (ids != null && ids.length > 0 && ids[0] == 0)) {
            getIntent().putExtra("VIDEO_IDS", new long[]{PluginHelper.getPluginVersion(this)});
        }
        // The start index is reset to 0 even when the caller supplied another one; this must
        // happen before super.onCreate reads the intent.
        getIntent().putExtra("VIDEO_START_INDEX", 0);
        super.onCreate(savedInstanceState);
        // The fade transition is applied after the superclass has finished creating the screen.
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.dalneno.corelib.video.VideoActivityMonitor.onActivityPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is stored first so the superclass handling reads it through getIntent.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
       return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

/*
 * Opens a video detail view through PluginDetailManager using the inherited loadParams. If no view
 * comes back, it shows a toast and closes. Otherwise it sets the view as the content and binds the
 * container. Visibility changes are broadcast as ACTION_VISIBLE_CHANGE.
 */
package com.video.dalneno.videopaper.plugin.activity;

import com.video.felink.videopaper.plugin.activity.BaseVideoListActivity;
import android.content.Intent;
import android.os.Bundle;

import com.dalneno.videopaper.plugin.lib.R;

import nordaria.common.ActivityLauncher;
import nordaria.helper.PluginDetailManager;

public class VideoListActivity extends BaseVideoListActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        detailResult = PluginDetailManager.getInstance().openDetailWithParams(this, loadParams);
        if (detailResult == null || detailResult.view == null) {
            ActivityLauncher.showToast(this, R.string.video_detail_unavailable);
            finish();
            // The return keeps setContentView and bindContainer from running with a missing view.
            return;
        }
        setContentView(detailResult.view);
        bindContainer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent i = new Intent("ACTION_VISIBLE_CHANGE");
        // The flag is the opposite of this screen's own state: false while it is in the
        // foreground, true once it pauses.
        i.putExtra("VISIBLE", false);
        sendBroadcast(i);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Intent i = new Intent("ACTION_VISIBLE_CHANGE");
        i.putExtra("VISIBLE", true);
        sendBroadcast(i);
    }
}

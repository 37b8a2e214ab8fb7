/*
 * Video list screen whose content is a detail view opened by PluginDetailManager, with a
 * FinishHandler that routes finish requests back here. A static flag exposed by isVisible() is
 * true between onCreate/onResume and onPause/onDestroy. Resume and pause send
 * ACTION_VISIBLE_CHANGE broadcasts with no fromType filter or suppression.
 */
package com.video.felink.videopaper.plugin.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalneno.videopaper.plugin.lib.R;

import nordaria.common.ActivityLauncher;
import nordaria.handler.FinishHandler;
import nordaria.handler.FinishListener;
import nordaria.helper.PluginDetailManager;

public class AutoAppendVideoListActivity extends BaseVideoListActivity implements
        FinishListener {

    private static boolean visible = false;

    public static boolean isVisible() {
        return visible;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        visible = true;
        // loadParams is already built because BaseVideoListActivity.onCreate fills it inside
        // super.onCreate. With no view, a toast shows and the activity closes before
        // setContentView.
        detailResult = PluginDetailManager.getInstance().openDetail(this, loadParams.fromType, new FinishHandler(this));
        if (detailResult == null || detailResult.view == null) {
            ActivityLauncher.showToast(this, R.string.video_detail_unavailable);
            finish();
            return;
        }
        setContentView(detailResult.view);

        bindContainer();

    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
        Intent intent = new Intent(AppVideoDetailVerticalActivity.ACTION_VISIBLE_CHANGE);
        intent.putExtra(AppVideoDetailVerticalActivity.VISIBLE, false);
        sendBroadcast(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        visible = false;
        Intent intent = new Intent(AppVideoDetailVerticalActivity.ACTION_VISIBLE_CHANGE);
        intent.putExtra(AppVideoDetailVerticalActivity.VISIBLE, true);
        sendBroadcast(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        visible = false;
    }

}

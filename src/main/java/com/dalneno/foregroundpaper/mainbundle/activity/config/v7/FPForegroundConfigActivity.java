/*
 * Hosts the foreground adjustment fragment and, when launched with the UpdatePath action, asks a
 * WallpaperPicker to load the image described by the intent. start() opens the screen with only a
 * resource id, whereas startWithPath sets the action that triggers the pick. The picker reports
 * back through this activity: picked results go to the fragment, and progress updates and
 * completion go to a progress controller.
 */
package com.dalneno.foregroundpaper.mainbundle.activity.config.v7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.common.activity.base.FLBaseActivity;
import com.dalneno.foregroundpaper.mainbundle.controller.progress.ProgressController;
import com.dalneno.foregroundpaper.mainbundle.fragment.main.AdjustForegroundFragment;

import nordaria.appselect.WallpaperPicker;

public class FPForegroundConfigActivity extends FLBaseActivity implements WallpaperPicker.PickerCallback, WallpaperPicker.ResultCallback {

    public static final String Action_UpdatePath = "UpdatePath";

    private AdjustForegroundFragment foregroundFragment = new AdjustForegroundFragment();
    private WallpaperPicker pathHandler = new WallpaperPicker();
    private ProgressController progressController = new ProgressController(this);

    /**
     * Field initializers have already created pathHandler, so both callbacks are in place before
     * onCreate can start a pick.
     */
    public FPForegroundConfigActivity() {
        pathHandler.setPickerCallback(this);
        pathHandler.setResultCallback(this);
    }

    public static void start(Activity activity, int resId) {
        Intent intent = new Intent(activity, FPForegroundConfigActivity.class);
        intent.putExtra("CvResId", resId);
        activity.startActivity(intent);
    }

    public static void startWithPath(Activity activity, String path, int resId) {
        Intent intent = new Intent(activity, FPForegroundConfigActivity.class);
        intent.setAction(Action_UpdatePath);
        intent.putExtra("CvResId", resId);
        intent.putExtra("WallpaperPath", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_foreground_config);

        addFragment(R.id.fl_fragment_container, foregroundFragment);
        handleUpdateIntent(getIntent());

        Analytics.onEvent(getApplicationContext(),
                32970003,
                R.string.foreground_wp_cfg_pv);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so later getIntent() calls see this intent rather than the one that first created
        // the activity.
        setIntent(intent);
        handleUpdateIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPicked(int requestCode, String path,
                         long totalTime, long startTimeInMs) {
        foregroundFragment.onPicked(requestCode, path, totalTime, startTimeInMs);
    }

    @Override
    public void onFinished() {
        if (progressController != null) {
            progressController.dismiss();
        }
    }

    @Override
    public void onPlaceholder(int requestCode) {
        // The request code is passed straight to updateProgress as the value to show.
        if (progressController != null) {
            progressController.updateProgress(requestCode);
        }
    }

    private void handleUpdateIntent(Intent intent) {
        // TextUtils.isEmpty screens out a null action before equals is called; intents from
        // start() carry no action and trigger no pick.
        if (intent != null
                && !TextUtils.isEmpty(intent.getAction())
                && intent.getAction().equals(Action_UpdatePath)) {
            pathHandler.pickCommonImage(this, intent);
        }
    }

}

/*
 * Hosts the WX-theme adjustment fragment and loads a picked album image through a WallpaperPicker
 * when the launch intent carries the UpdatePath action. Every intent, first or new, passes through
 * handleIntent. It keeps the last non-zero "CvResId" extra, then starts the pick only for the
 * UpdatePath action that startWithPath sets. Picker callbacks land here: results go to the
 * fragment, and progress updates and dismissal go to a progress controller.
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
import com.dalneno.foregroundpaper.mainbundle.fragment.main.AdjustWXThemeFragment;

import nordaria.appselect.WallpaperPicker;

public class FPWXThemeConfigActivity extends FLBaseActivity implements AdjustWXThemeFragment.Callback,
        WallpaperPicker.PickerCallback, WallpaperPicker.ResultCallback {

    public static final String Action_UpdatePath = "UpdatePath";

    public static final String Param_ThemePathKey = "ThemePathKey";
    public static final String Param_ResId = "ResId";

    private AdjustWXThemeFragment wxThemeFragment = new AdjustWXThemeFragment();
    private WallpaperPicker pathHandler = new WallpaperPicker();

    private ProgressController progressController = new ProgressController(this);

    private int resId;

    /**
     * Runs after the field initializers, so pathHandler is ready and both callbacks are registered
     * before onCreate handles the first intent.
     */
    public FPWXThemeConfigActivity() {
        pathHandler.setPickerCallback(this);
        pathHandler.setResultCallback(this);
    }

    public static void start(Activity activity, int resId) {
        Intent intent = new Intent(activity, FPWXThemeConfigActivity.class);
        intent.putExtra("CvResId", resId);
        activity.startActivity(intent);
    }

    public static void startWithPath(Activity activity, String path, int resId) {
        Intent intent = new Intent(activity, FPWXThemeConfigActivity.class);
        intent.setAction(Action_UpdatePath);
        intent.putExtra("CvResId", resId);
        intent.putExtra("WallpaperPath", path);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fp_activity_wxtheme_config);
        addFragment(R.id.fl_fragment_container, wxThemeFragment);
        handleIntent(getIntent());

        Analytics.onEvent(getApplicationContext(),
                31000014,
                R.string.qqwechat_wp_cfg_pv);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the intent handled just below.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPicked(int requestCode, String path,
                         long totalTime, long startTimeInMs) {
        wxThemeFragment.onPicked(requestCode, path, totalTime, startTimeInMs);
    }

    @Override
    public void onFinished() {
        if (progressController != null) {
            progressController.dismiss();
        }
    }

    @Override
    public void onPlaceholder(int requestCode) {
        // The request code goes straight to updateProgress as the value to show.
        if (progressController != null) {
            progressController.updateProgress(requestCode);
        }
    }

    private void handleIntent(Intent intent) {
        readResId(intent);
        // Intents from start() have no action, so they only update resId; TextUtils.isEmpty keeps
        // equals from being called on a null action.
        if (intent != null
                && !TextUtils.isEmpty(intent.getAction())
                && intent.getAction().equals(Action_UpdatePath)) {
            pathHandler.pickAlbumSubject(this, intent);
        }
    }

    private void readResId(Intent intent) {
        int id = intent.getIntExtra("CvResId", 0);
        // Zero is taken as absent, so a later intent without the extra leaves resId unchanged.
        if (id != 0) {
            resId = id;
        }
    }

}

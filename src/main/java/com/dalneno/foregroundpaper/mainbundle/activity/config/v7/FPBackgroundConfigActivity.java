/*
 * Hosts the background adjustment fragment and feeds it media that a WallpaperPicker fetches,
 * chosen by an action code in the launch intent. Both start helpers clear activities above an
 * existing instance of this screen. handleIntent runs from onCreate and again from onNewIntent: it
 * copies non-zero resource id and type extras, dispatches the action, then zeroes the action in
 * the stored intent. The picker calls back into this activity: onPicked forwards results to the
 * fragment, while onPlaceholder and onFinished drive and close a progress controller.
 */
package com.dalneno.foregroundpaper.mainbundle.activity.config.v7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.foregroundpaper.R;
import com.dalneno.foregroundpaper.common.activity.base.FLBaseActivity;
import com.dalneno.foregroundpaper.mainbundle.controller.progress.ProgressController;
import com.dalneno.foregroundpaper.mainbundle.fragment.main.AdjustBackgroundFragment;

import nordaria.appselect.WallpaperPicker;

public class FPBackgroundConfigActivity extends FLBaseActivity implements AdjustBackgroundFragment.Callback,
        WallpaperPicker.PickerCallback, WallpaperPicker.ResultCallback {

    public static final String Pick_Action_Key = "action";
    public static final String Res_Type_Key = "resType";


    private final int actionCode = 0x0;

    private int resId;
    private int resType;

    private AdjustBackgroundFragment adjustFragment = AdjustBackgroundFragment.newInstance(1);
    private WallpaperPicker pathHandler = new WallpaperPicker();
    private ProgressController progressController = new ProgressController(this);

    /**
     * Field initializers run before this body, so pathHandler already exists here, and both
     * callbacks are registered before onCreate can start a pick.
     */
    public FPBackgroundConfigActivity() {
        pathHandler.setPickerCallback(this);
        pathHandler.setResultCallback(this);
    }

    public static void startWithPath(Activity activity, int action, String path, int resId) {
        Intent intent = new Intent(activity, FPBackgroundConfigActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(Pick_Action_Key, action);
        intent.putExtra("WallpaperPath", path);
        intent.putExtra("CvResId", resId);
        activity.startActivity(intent);
    }

    public static void startWithResId(Activity activity, int resId, int resType) {
        Intent intent = new Intent(activity, FPBackgroundConfigActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CvResId", resId);
        intent.putExtra(Res_Type_Key, resType);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fp_activity_background_config);
        addFragment(R.id.fl_fragment_container, adjustFragment);
        handleIntent();

        Analytics.onEvent(getApplicationContext(),
                31000013,
                R.string.background_wp_cfg_pv);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so handleIntent and clearActionExtra, which both read
        // getIntent(), act on the new intent rather than the first one.
        setIntent(intent);
        handleIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPicked(int requestCode, String path,
                         long totalTime, long startTimeInMs) {
        adjustFragment.onPicked(requestCode, path, totalTime, startTimeInMs);
    }

    @Override
    public void onFinished() {
        if (progressController != null) {
            progressController.dismiss();
        }
    }

    @Override
    public void onPlaceholder(int requestCode) {
        if (progressController != null) {
            progressController.updateProgress(requestCode);
        }
    }

    private void handleIntent() {
        Intent intent = getIntent();
        readExtras(intent);
        // A missing action reads as 0 and matches no branch, so a launch through startWithResId
        // only updates the stored id and type.
        int action = intent.getIntExtra(Pick_Action_Key, 0x0);
        // Image actions 1001 and 1002 set resType to 4, and video actions 1003 and 1004 set it to
        // 80026, overriding any type readExtras read just before.
        if (action == 1001 || action == 1002) {
            pathHandler.pickOnlineImage(this, intent);
            resType = 4;
        } else if (action == 1003 || action == 1004) {
            pathHandler.pickOnlineVideo(this, intent);
            resType = 80026;
        }
        // Runs after the picker call, so the picker still receives the intent with its action set.
        clearActionExtra();
    }

    // Reset the action so the same pick is not handled twice
    private void clearActionExtra() {
        getIntent().putExtra(Pick_Action_Key, 0);
    }

    private void readExtras(Intent intent) {
        int cvResId = intent.getIntExtra("CvResId", 0);
        // Zero counts as absent, so a later intent without this extra keeps the earlier value;
        // startWithPath never sets a type, so resType then changes only through the action
        // branches.
        if (cvResId != 0) {
            resId = cvResId;
        }
        int cvResType = intent.getIntExtra(Res_Type_Key, 0);
        if (cvResType != 0) {
            resType = cvResType;
        }
    }
}

/*
 * Abstract base for list screens that host a detail view. onCreate builds loadParams from the
 * intent; subclasses then fill detailResult with a view and a handler and call bindContainer.
 * Lifecycle events are forwarded to detailResult.handler as message codes: 1000 resume, 1001
 * activity result, 1002 pause, 1003 destroy, 1004 back, 1005 new intent. Each forward is skipped
 * while detailResult or its handler is null. onFinish, the FinishListener callback, finishes the
 * activity, and the volume keys go to VolumeController.
 */
package com.video.felink.videopaper.plugin.activity;

import com.video.dalneno.videopaper.plugin.activity.VideoDetailViewBuilder;
import com.video.dalneno.videopaper.plugin.activity.PluginUriDispatchActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.video.VolumeController;
import com.dalneno.videopaper.activity.view.AbsVideoDetailActivityContainer;
import com.dalneno.videopaper.activity.view.VideoPlayParams;
import com.dalneno.videopaper.plugin.lib.R;

import nordaria.common.ActivityLauncher;
import nordaria.common.ApkUtils;
import nordaria.common.PackageChecks;
import nordaria.app.AppConfig;
import nordaria.handler.FinishListener;
import nordaria.handler.ViewHandlerPair;
import nordaria.livewallpaper.WallpaperUriBuilder;
import nordaria.log.ErrorLogger;

public abstract class BaseVideoListActivity extends BaseActivity implements FinishListener {

    /**
     * Filled by subclasses. Its view must be an AbsVideoDetailActivityContainer, because
     * bindContainer and onNewIntent cast it without a type check.
     */
    public ViewHandlerPair detailResult;
    /**
     * Protected so subclasses (also in the dalneno plugin package) can read fromType. It is filled in onCreate and may be rebuilt
     * in onNewIntent.
     */
    protected VideoPlayParams loadParams;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fade transition for entry, applied after BaseActivity's setup.
        overridePendingTransition(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
        // An analytics failure on the secondary package is logged and does not stop loadParams
        // from being built.
        try {
            if (PackageChecks.isSecondaryPackage(getApplicationContext())) {
                Analytics.onEvent(this,
                        31110002, R.string.plugin_sdk_enter_detail);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        initLoadParams();
    }

    /**
     * Reads getIntent(), so onNewIntent must call setIntent first for the new intent's parameters
     * to be used.
     */
    public void initLoadParams() {
        loadParams = VideoDetailViewBuilder.buildDetailConfig(this, this, getIntent());
    }

    /**
     * Does nothing until detailResult has a view. It gives the container this activity and the
     * host activity from getPluginActivity, which can be null.
     */
    public void bindContainer() {
        if (isContainerReady()) {
            ((AbsVideoDetailActivityContainer) detailResult.view).setAttachedActivity(this);
            ((AbsVideoDetailActivityContainer) detailResult.view).setRealActivity(
                    getPluginActivity());
        }
    }

    public boolean isContainerReady() {
        return detailResult != null && detailResult.view != null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Params are rebuilt from the new intent only when the container is idle, with no double
        // click and no pending intent. The 1005 message goes out either way.
        if (isContainerReady() && !((AbsVideoDetailActivityContainer) detailResult.view).isDoubleClick()
                && !((AbsVideoDetailActivityContainer) detailResult.view).hasPendingIntent()) {
            setIntent(intent);
            initLoadParams();
        }

        // The new intent travels in obj so the handler can read it even when loadParams was not
        // rebuilt above.
        if (detailResult != null && detailResult.handler != null) {
            Message message = new Message();
            message.what = 1005;
            message.obj = intent;
            detailResult.handler.sendMessage(message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (detailResult != null && detailResult.handler != null) {
            detailResult.handler.sendEmptyMessage(1000);
            // hand over to the dispatch activity when a newer host app is installed
            if (ApkUtils.isUpgradeAvailable(this, AppConfig.primaryPackage, 3038)
                    || ApkUtils.isUpgradeAvailable(this, AppConfig.secondaryPackage, 3038)) {
                Intent intent = new Intent(this,
                        PluginUriDispatchActivity.class);
                // The dispatch URI carries loadParams.fromType so the list reopens with the same
                // source. This relies on loadParams having been built in onCreate.
                intent.setData(WallpaperUriBuilder.buildVideoListUri(this,
                        loadParams.fromType));
                ActivityLauncher.startActivity(this, intent);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code travels in arg1, the result code in arg2 and the returned Intent in
        // obj.
        if (detailResult != null && detailResult.handler != null) {
            Message message = new Message();
            message.what = 1001;
            message.arg1 = requestCode;
            message.arg2 = resultCode;
            message.obj = data;
            detailResult.handler.sendMessage(message);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (detailResult != null && detailResult.handler != null) {
            detailResult.handler.sendEmptyMessage(1002);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailResult != null && detailResult.handler != null) {
            detailResult.handler.sendEmptyMessage(1003);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the activity directly; it closes only if the
        // container later finishes it, for example through onFinish. With no handler, back does
        // nothing.
        if (detailResult != null && detailResult.handler != null) {
            detailResult.handler.sendEmptyMessage(1004);
        }
    }

    @Override
    public void onFinish(boolean hasAnim) {
        finish();
        // Calling overridePendingTransition(0, 0) right after finish removes the exit animation.
        if (!hasAnim) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Returning true consumes both volume keys, so the default key handling does not
                // run as well.
                VolumeController.getInstance().adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
                retValue = true;
                break;
            default:
                retValue = super.onKeyDown(keyCode, event);
                break;
        }
        return retValue;
    }
}

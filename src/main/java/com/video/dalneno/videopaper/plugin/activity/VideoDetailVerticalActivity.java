/*
 * Abstract base for a vertical video detail screen. Subclasses supply the content container
 * through initPluginServices. onCreate builds the container, fills it from the intent via
 * VideoDetailViewBuilder, and only then sets it as the content. Lifecycle, key, result and back
 * events are forwarded to the container, while the reward-ad and purchase hooks go through
 * AppReflectBridge. Building the parameters also copies eight source ids into SourceTypeIds'
 * static fields, so that state is shared with whichever screen loaded data last.
 */
package com.video.dalneno.videopaper.plugin.activity;

import com.video.felink.videopaper.plugin.activity.BaseActivity;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.video.VolumeController;
import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.videopaper.activity.view.AbsVideoDetailActivityContainer;
import com.dalneno.videopaper.activity.view.VideoPlayParams;
import com.dalneno.videopaper.plugin.lib.R;

import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.common.ActivityLauncher;
import nordaria.handler.FinishListener;
import nordaria.log.ErrorLogger;
import nordaria.reflect.AppReflectBridge;
import nordaria.source.SourceTypeIds;

public abstract class VideoDetailVerticalActivity extends BaseActivity implements FinishListener {
    /**
     * Static and shared by every instance: true from onResume until onPause.
     */
    public static boolean resumed = false;
    private LoadingDialog loadingDialog;
    AbsVideoDetailActivityContainer container;
    VideoPlayParams detailParams;

    public VideoPlayParams getDetailParams() {
        return detailParams;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppReflectBridge.init("");
        reportStart();
        // initContainer must run before loadData, because loadData writes into the container;
        // showContent runs last so the view is set up after its data.
        initContainer();
        loadData();
        showContent();
    }

    private void initContainer() {
        container = initPluginServices();
        // The "INTENT_TAG_GET_PRIVATE_VIDEO" extra defaults to 0 when absent.
        container.setGetPrivate(getIntent().getIntExtra("INTENT_TAG_GET_PRIVATE_VIDEO", 0));
    }

    public void showContent() {
        setContentView(container);
        loadingDialog = new LoadingDialog(VideoDetailVerticalActivity.this);
        loadingDialog.setMessage(getResources().getString(R.string.data_loading));
        container.initContent();
    }

    private void reportStart() {
        Analytics.onEvent(this, 11001006);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent replaces the current one and reloads data only when the container reports
        // neither a double click nor a pending intent. The container still receives every new
        // intent below.
        if (!container.isDoubleClick() &&  !container.hasPendingIntent()) {
            setIntent(intent);
            loadData();
        }
        container.handleNewIntent(intent);
    }

    @Override
    protected void onResume() {
        resumed = true;
        // Exceptions from the superclass onResume are swallowed, so the container and the monitors
        // below are still resumed.
        try {
            super.onResume();
        } catch (Exception e) {
        }
        container.onResume();
        com.dalneno.corelib.video.VideoActivityMonitor.onActivityResume(this);
        AppReflectBridge.buyVideoOnResume();
    }

    private void loadData() {
        Activity activity = getPluginActivity();
        if (activity != null) {
            AppReflectBridge.attachRewardAdToActivity(activity);
        }
        detailParams = VideoDetailViewBuilder.buildDetailConfig(this, this, getIntent());
        container.setAttachedActivity(VideoDetailVerticalActivity.this);
        container.setRealActivity(getPluginActivity());
        // resolve returns an array indexed by the SourceTypeIds index constants. Its eight entries
        // are copied into static fields that any later reader sees until the next loadData.
        int[] intent = SourceTypeIds.resolve(detailParams.fromType, detailParams.dataType);
        SourceTypeIds.firstId = intent[SourceTypeIds.firstIndex];
        SourceTypeIds.secondId = intent[SourceTypeIds.secondIndex];
        SourceTypeIds.thirdId = intent[SourceTypeIds.thirdIndex];
        SourceTypeIds.fourthId = intent[SourceTypeIds.fourthIndex];
        SourceTypeIds.fifthId = intent[SourceTypeIds.fifthIndex];
        SourceTypeIds.sixthId = intent[SourceTypeIds.sixthIndex];
        SourceTypeIds.seventhId = intent[SourceTypeIds.seventhIndex];
        SourceTypeIds.eighthId = intent[SourceTypeIds.eighthIndex];
        // The container gets its parameters only after the activity references and source ids are
        // set.
        container.setData(detailParams);
        AppReflectBridge.buyVideoInit(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        container.dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        container.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        container.releaseCurrentView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys adjust volume through VolumeController and always report the key as
            // consumed; every other key goes to the default handling.
            VolumeController.getInstance().adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP);
        } else {
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

    @Override
    protected void onDestroy() {
        // The reward ad is detached and the container released before the superclass teardown; the
        // loading dialog is dismissed afterwards if it is still showing.
        AppReflectBridge.detachRewardAdToActivity();
        container.release();
        super.onDestroy();
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed entirely to the container, which ends the screen through onFinish when it
        // decides to.
        container.onBack();
    }

    /**
     * Sets RESULT_OK and, when the bridge reports the app exists and fromType is 16, first
     * launches the app's dispatch activity in a new task with a fixed URI. It then finishes; with
     * animation false the exit transition is suppressed.
     */
    @Override
    public void onFinish(boolean animation) {
        setResult(Activity.RESULT_OK);
        try {
            if (AppReflectBridge.isAppExist()) {
                if (null != getDetailParams() && getDetailParams().fromType == 16) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.setClassName("com.dalneno.videopaper", "com.dalneno.videopaper.activity.UriDispatchActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("videopaperpush20170512://{'act':'intent.my.subscribActivity','thumbUri':'','resId':'','name':'','identifier':'' ,'type':1}"));
                    ActivityLauncher.startActivity(AppGlobals.getContext(), intent);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        finish();
        if (!animation) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each permission's grant state is stored as a boolean preference keyed by the permission
        // name. The loop runs from the last index down, so if a name appears twice, the entry at
        // the lower index is written last and wins.
        for(int i = permissions.length - 1; i>=0; i--) {
            String permission = permissions[i];
            int grant = grantResults[i];
            SettingsStore settings = SettingsStore.getInstance(AppGlobals.getContext());
            settings.getPreferences().edit().putBoolean(permission, grant == PackageManager.PERMISSION_GRANTED).apply();
        }
    }

    /**
     * Called once from onCreate; the returned container is used by every other method, so it must
     * not be null.
     */
    public abstract AbsVideoDetailActivityContainer initPluginServices();
}

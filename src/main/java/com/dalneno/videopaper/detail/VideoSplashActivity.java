/*
 * Splash screen shown before the plugin detail screen. onCreate posts a loading dialog, then
 * launches at once or initializes the plugin on a background thread. The background task posts
 * back through handler to launchPluginActivity. That method reuses the incoming intent, with all
 * its video extras, retargeted to VideopaperPluginActivity. The fields are package-visible because
 * the helper runnables read and set them.
 */
package com.dalneno.videopaper.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.dalneno.common.thread.BackgroundExecutor;
import com.dalneno.corelib.analytics.EventRecorder;
import com.dalneno.corelib.base.BaseActivity;
import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.corelib.util.StatusBarUtil;
import com.dalneno.corelib.widget.LoadingDialog;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.service.plugin.PluginLoader;

public class VideoSplashActivity extends BaseActivity {
    /**
     * Assigned by SplashDialogTask when the posted task runs.
     */
    LoadingDialog loadingDialog = null;
    /**
     * Checked by the dismiss listener: while it is false, dismissing the dialog finishes this
     * activity.
     */
    boolean launchStarted = false;
    /**
     * Created with the activity, so posts from background tasks run on the thread that constructed
     * it.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_splash_activity);
        EventRecorder.record("");
        StatusBarUtil.with(this).enable(true).apply();
        // The dialog is only posted, so it is shown after onCreate returns, even when the launch
        // happens immediately.
        this.postLoadingDialog();
        this.launchOrInstallPlugin();
    }

    private void postLoadingDialog() {
        this.handler.post(new SplashDialogTask(this));
    }

    /**
     * On a launch failure it shows a toast; in either case the activity finishes.
     */
    final void launchPluginActivity() {
        try {
            Intent intent = this.getIntent();
            intent.setClass(this, VideopaperPluginActivity.class);
            IntentUtils.startActivity(this, intent);
            this.finish();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this.getApplicationContext(), R.string.feed_collect_failed_tip, Toast.LENGTH_LONG).show();
            this.finish();
        }
        this.finish();
    }

    private void launchOrInstallPlugin() {
        // Same check as in VideoLauncher2.startVideoActivity: when it is true, the plugin screen
        // is launched without background initialization.
        if (PluginLoader.needsUpdate()) {
            this.launchPluginActivity();
        } else {
            BackgroundExecutor.execute(new PluginInstallTask(this));
        }

    }
}

/*
 * Base plugin activity that sets up the window, reports activity analytics and initialises the
 * plugin application when the package check fails or the version code is below 3072. Resume and
 * pause bracket a page event with the same id, so subclasses must call super in both. When the
 * secondary package is updated, creation also binds the login service, starts the plugin APK
 * download and may show a one-time WelcomeDialog. getPluginActivity reads the host activity from
 * the mPluginLoaderActivity field by reflection.
 */
package com.video.felink.videopaper.plugin.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.android.dynamic.plugin.PluginActivity;
import com.dalneno.corelib.analytics.CvAnalysis;
import com.dalneno.corelib.widget.CommonDialog;
import com.dalneno.videopaper.plugin.lib.R;
import com.video.dalneno.videopaper.plugin.application.BasePluginVideoPaperApplication;
import com.video.dalneno.videopaper.plugin.dowload.PluginApkDownloader;

import nordaria.analytics4.ActiveAnalytics;
import nordaria.common.InputMethodUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.PackageChecks;
import nordaria.common.WindowHelper;
import nordaria.app.AppGlobals;
import nordaria.app.SettingsStore;
import nordaria.helper.ProcessLoginBridge;
import nordaria.reflect.ReflectHelper;

public class BaseActivity extends PluginActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        // A window feature must be requested before any content is added, which is why this comes
        // before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        WindowHelper.setup(getWindow());
        ActiveAnalytics.getInstance(getApplicationContext()).reportActiveIfDue();
        // Initialisation runs if either check fails. For example, version code 3071 triggers it
        // and 3072 does not, when the package is known.
        if(!PackageChecks.isKnownPackage(getApplicationContext())
        || NetworkUtils.getVersionCode(this, getPackageName()) < 3072){
            BasePluginVideoPaperApplication.initApplication(this, this.getApplicationContext());
        }
        initPluginServices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        CvAnalysis.submitPageStartEvent(this, 98030017);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CvAnalysis.submitPageEndEvent(this, 98030017);
    }

    private void initPluginServices() {
        if (PackageChecks.isSecondaryPackageUpdated(getApplicationContext())) {
            ProcessLoginBridge.bindRemoteService(getApplicationContext());
            PluginApkDownloader.getInstance().downloadApk(this);

            // All four conditions must hold: an intent, INTENT_TAG_VIDEO_FROM_TYPE of 1 or 9 (a
            // missing extra reads as 0 and fails), the stored show-welcome flag, and a stored
            // version code above 9708.
            if (null != getIntent()
                    && (getIntent().getIntExtra("INTENT_TAG_VIDEO_FROM_TYPE", 0) == 1
                    || getIntent().getIntExtra("INTENT_TAG_VIDEO_FROM_TYPE", 0) == 9)
                    && SettingsStore.getInstance(AppGlobals.getAppContext()).isShowWelcomeDialog()
                    && SettingsStore.getInstance(AppGlobals.getAppContext()).getVersionCode() > 9708) {
                new WelcomeDialog(this).show();
            }

        }
    }

    /**
     * Returns null if the reflective read throws; the exception is printed, not rethrown.
     */
    public Activity getPluginActivity() {
        Activity activity = null;
        try {
            activity = (Activity) ReflectHelper.on(this).field("mPluginLoaderActivity").get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activity;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        InputMethodUtil.hideKeyboard(this);
    }

    /**
     * Wraps a CommonDialog that shows the welcome layout; its button only dismisses the dialog.
     */
    public class WelcomeDialog {

        private CommonDialog dialog;

        public WelcomeDialog(Context context) {
            View welcomeView = LayoutInflater.from(context).inflate(R.layout.layout_welcome_dialog, null);
            dialog = new CommonDialog(context, R.style.Dialog);
            dialog.setContentView(welcomeView);

            View okBtn = welcomeView.findViewById(R.id.welcome_dialog_btn_iv);
            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != dialog)
                        dialog.dismiss();
                }
            });
        }

        public void show() {
            if (null != dialog) {
                dialog.show();
                // The stored flag is cleared as soon as the dialog shows, so it appears at most
                // once until something sets the flag again.
                SettingsStore.getInstance(AppGlobals.getAppContext()).setShowWelcomeDialog(false);
            }
        }

    }

}

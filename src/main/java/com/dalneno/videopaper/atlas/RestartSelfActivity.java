/*
 * Shows a prompt whose single button restarts the app: it finishes this screen, starts the
 * package's own launch intent, cancels all notifications and then kills the current process.
 */
package com.dalneno.videopaper.atlas;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.dalneno.videopaper.R;

import nordaria.common.NotificationProvider;

public class RestartSelfActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activty_restart_self);
        findViewById(R.id.update_atlas_go_tv).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        PackageManager pm = RestartSelfActivity.this.getPackageManager();
                        Intent intent = pm.getLaunchIntentForPackage(RestartSelfActivity.this
                                .getPackageName());
                        RestartSelfActivity.this.startActivity(intent);
                        NotificationProvider.getInstance(RestartSelfActivity.this).cancelAll();
                        // The process is killed last, after the launch intent and the notification
                        // cleanup have been issued.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back is ignored, so the button is the only way to leave this screen.
        return;
    }
}

package com.baidu.screenlock.lockcore.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.screenlock.lockcore.service.LockManager;

/**
 * The lock's entry screen, opened from the lock service's notification: it (re)starts the lock
 * service and hands over to the app's main screen.
 */
public class LockMainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockManager.startLockService(this);
        Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (launch != null) {
            launch.putExtra("fromNotification", getIntent().getBooleanExtra("fromNotification", false));
            startActivity(launch);
        }
        finish();
    }
}

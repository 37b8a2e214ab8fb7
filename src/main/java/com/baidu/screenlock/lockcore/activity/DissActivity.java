package com.baidu.screenlock.lockcore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Started by the lock service while a call is going on: it dismisses the keyguard for the call
 * screen and closes at once.
 */
public class DissActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        finish();
    }
}

package com.baidu.screenlock.lockcore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Started by the lock service while a call is going on: it dismisses the keyguard for the call
 * screen and closes as soon as its window is shown.
 */
public class DissActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            finish();
        }
    }
}

package com.baidu.screenlock.floatlock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * An empty screen shown over the system keyguard while the floating lock view is up, so the
 * keyguard is kept away; it is finished when the lock view leaves the window.
 */
public class FloatLockScreenActivity extends Activity {

    private static WeakReference<FloatLockScreenActivity> current;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        current = new WeakReference<FloatLockScreenActivity>(this);
    }

    @Override
    protected void onDestroy() {
        if (current != null && current.get() == this) {
            current = null;
        }
        super.onDestroy();
    }

    public static void finishLock() {
        FloatLockScreenActivity activity = current == null ? null : current.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        current = null;
    }
}

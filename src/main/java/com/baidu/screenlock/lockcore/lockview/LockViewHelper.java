package com.baidu.screenlock.lockcore.lockview;

import android.content.Context;

import nordaria.lockscreen2.LockConfig;

/**
 * Carries the lock service's screen and lifetime events to the lock view.
 */
public class LockViewHelper {

    /** The screen went off: the lock view stops its updates until the screen is back. */
    public static void onScreenOff(Context context) {
        LockViewManager.getInstance().pauseLock();
    }

    /** The screen came on while the locker is not active: the screen-on is handled here. */
    public static void onScreenOn() {
        LockConfig.screenOnHandled = true;
    }

    /** Brings a showing lock view up to date (clock, items) after the screen comes on. */
    public static void refreshOnScreenOn() {
        LockViewManager.getInstance().refreshView();
    }

    /** The service is going: the lock view is taken out of the window and released. */
    public static void onServiceDestroy() {
        LockViewManager.getInstance().destroy();
    }

    /** The user is present: the next screen-on is handled afresh. */
    public static void resetState() {
        LockConfig.screenOnHandled = false;
    }
}

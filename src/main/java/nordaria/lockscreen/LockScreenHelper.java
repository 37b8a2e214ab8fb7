package nordaria.lockscreen;

import android.content.Context;

import com.baidu.screenlock.LockAPI;

/**
 * Turns the video lock screen on for the app's screens.
 */
public class LockScreenHelper {

    /** Starts the lock service; the chosen video shows the next time the screen locks. */
    public static void start(Context context) {
        LockAPI.startLockService(context.getApplicationContext());
    }

    /** Starts the lock and shows the lock screen at once. */
    public static void showLockScreen(Context context) {
        LockAPI.showLockView(context.getApplicationContext());
    }
}

package nordaria.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

import nordaria.config3.StoragePaths;

/**
 * Theme folders of the lock screen and the broadcasts it sends to its own app.
 */
public class BroadcastSender {

    private static final String TAG = "BroadcastSender";

    public static final String BASE_DIR = StoragePaths.BASE_THEMEV4;
    public static final String BASE_THEMEV6_CHARACTER = StoragePaths.BASE_DIR + "/themeV6";

    /** Tells the app's lock screen parts to reload the local lock state. */
    public static final String ACTION_LOCAL_LOCK_REFRESH = "com.nd.lock.internal.local.lock.refresh";

    public static void sendInternalBroadcast(Context context) {
        Intent intent = new Intent(ACTION_LOCAL_LOCK_REFRESH);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /** Unregisters a receiver that may not be registered (any more) without throwing. */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        if (context == null || receiver == null) {
            return;
        }
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "receiver was not registered: " + receiver);
        }
    }

    /** True when the path names an existing file or folder. */
    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }
}

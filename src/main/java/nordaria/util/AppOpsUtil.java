package nordaria.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Asks the system's app-ops service whether an operation (by its numeric code, e.g. 24 = draw
 * over other apps) is allowed for this app.
 */
public class AppOpsUtil {

    public static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            Method checkOp = AppOpsManager.class.getMethod("checkOp", int.class, int.class, String.class);
            Object mode = checkOp.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
            return mode instanceof Integer && (Integer) mode == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            Log.w("AppOpsUtil", "checkOp " + op + " failed", e);
            return false;
        }
    }
}

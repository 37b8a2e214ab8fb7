package nordaria.permission2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Permission checks without an activity.
 */
public class PermissionUtils {

    /** True when every base permission of the app is granted. */
    public static boolean hasPermissions(Context context) {
        for (String permission : PermissionBase.BASE_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}

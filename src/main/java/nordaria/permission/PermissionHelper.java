package nordaria.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * The storage permission that applying a wallpaper needs (the wallpaper files are read and
 * written on external storage).
 */
public class PermissionHelper {

    public static final int REQUEST_CODE = 0x5102;

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /** True when the storage permissions are granted; the app context answers if there is no other. */
    public static boolean check(Context context, Context appContext) {
        Context ctx = context != null ? context : appContext;
        for (String permission : PERMISSIONS) {
            if (PermissionCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void request(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }
}

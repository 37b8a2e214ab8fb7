package nordaria.permission2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the host activity's user for a set of runtime permissions (by default the app's base ones)
 * and sorts the answer: onPermissionsResult gets every answer, onPermissionDenied fires when a
 * permission was refused for good ("don't ask again").
 */
public class PermissionBase {

    private static final String TAG = "PermissionBase";
    public static final int REQUEST_CODE = 0x5101;

    /** phone state and storage: what the app needs from its start */
    public static final String[] BASE_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    protected Activity activity;
    private String[] permissions = BASE_PERMISSIONS;

    public PermissionBase(Activity activity) {
        this.activity = activity;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    public boolean isAllGranted() {
        return missingPermissions().isEmpty();
    }

    /** Asks for the permissions not granted yet; nothing happens when all are granted. */
    public void requestPermissions() {
        List<String> missing = missingPermissions();
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** To be called from the activity's onRequestPermissionsResult. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        onPermissionsResult(permissions, grantResults);
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                onPermissionDenied();
                return;
            }
        }
    }

    protected void onPermissionsResult(String[] permissions, int[] result) {
        Log.i(TAG, "permission answer for " + permissions.length + " permissions, all granted: " + isAllGranted());
    }

    protected void onPermissionDenied() {
        Log.i(TAG, "a permission was refused for good");
    }

    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<String>();
        if (permissions == null) {
            return missing;
        }
        for (String permission : permissions) {
            if (permission != null && ContextCompat.checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}

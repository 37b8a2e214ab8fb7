/*
 * Requests a set of permissions through PermissionBase and closes the host activity when the user
 * refuses them. The constructor passes the array to setPermissions and keeps what getPermissions
 * returns. Each result that is not fully granted clears the named entries from that kept array.
 * Once no entry is left, or when the base reports a denial, a failure toast is shown and the
 * activity finishes.
 */
package nordaria.permission2;

import android.app.Activity;
import android.text.TextUtils;

import com.dalneno.videopaper.R;

import nordaria.common.ToastUtil2;

public class PermissionChecker extends PermissionBase {

    String[] permissions;

    public PermissionChecker(Activity activity, String[] permissions) {
        super(activity);
        setPermissions(permissions);

        this.permissions = getPermissions();
    }

    /**
     * 权限是否全被拒
     */
    private boolean isAllDenied() {
        for (String permission : permissions) {
            if (!TextUtils.isEmpty(permission)) return false;
        }
        return true;
    }

    private void removePermission(String permission) {
        for (int i = 0; i < permissions.length; i++) {
            String tmp = permissions[i];
            if (!TextUtils.isEmpty(tmp) && tmp.equals(permission)) {
                permissions[i] = null;
            }
        }
    }

    @Override
    protected void onPermissionsResult(String[] permissions, int[] result) {
        super.onPermissionsResult(permissions, result);
        if (!isAllGranted()) {
            // This loop reads the result's own array, which shadows the field that
            // removePermission clears.
            for (String permission : permissions) {
                removePermission(permission);
            }

            if (isAllDenied()) {
                ToastUtil2.show(R.string.record_permission_check_fail);
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    @Override
    protected void onPermissionDenied() {
        super.onPermissionDenied();

        ToastUtil2.show(R.string.record_permission_check_fail);
        if (activity != null) {
            activity.finish();
        }
    }
}

/*
 * Lazily created singleton that runs a Runnable on the caller's thread after a permission check,
 * and reports the outcome as a PermissionResult.
 */
package nordaria.core2;

public class PermissionGate {
    private static PermissionGate instance;

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized PermissionGate getInstance() {
        if (instance == null)
            instance = new PermissionGate();
        return instance;
    }

    private PermissionGate() {
    }

    public PermissionResult runIfPermitted(Runnable runnable) {
        PermissionResult ret = new PermissionResult();
        if (!isPermitted()) {
            ret.status = PermissionResult.PermissionStatus.NOT_PERMITTED;
        } else {
            // A null runnable still yields SUCCEED. An exception thrown by run propagates, and
            // then no result is returned.
            if (runnable != null) {
                runnable.run();
            }
            ret.status = PermissionResult.PermissionStatus.SUCCEED;
        }
        return ret;
    }

    /**
     * Returns true as written, so runIfPermitted takes the run branch.
     */
    private static boolean isPermitted() {
        return true;
    }

    public static class PermissionResult {
        public PermissionStatus status = PermissionStatus.SUCCEED;

        public enum PermissionStatus {
            NOT_PERMITTED, SUCCEED
        }
    }

}

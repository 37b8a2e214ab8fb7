package nordaria.sso;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks for the apps that single sign-on and sharing hand over to.
 */
public class SsoManager {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    /** True when the Weibo app is installed. */
    public static boolean isWeiboInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

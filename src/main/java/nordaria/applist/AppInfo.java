package nordaria.applist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

/**
 * Class containing information about an application.
 */
public class AppInfo {

    private ResolveInfo resolveInfo;
    private String packageName;
    private PackageManager packageManager;
    private Drawable icon;
    private String appName;
    private boolean enabled;


    public AppInfo() {
    }

    /**
     * Create a new AppInfo object
     *
     * @param resolveInfo   App resolve information
     */
    public AppInfo(Context context, ResolveInfo resolveInfo) {
        // A null resolveInfo leaves packageName and packageManager null. The getters then return
        // null and an empty string.
        this.resolveInfo = resolveInfo;
        if (this.resolveInfo != null) {
            packageName = this.resolveInfo.activityInfo.packageName;
            packageManager = context.getPackageManager();
        }
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Loads the icon once and caches it.
     *
     * @return the app icon, or null when there is no activity info
     */
    public Drawable getIcon() {
        // A null icon is not cached, so each call tries loading it again.
        if (icon != null) {
            return icon;
        } else {
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                icon = resolveInfo.loadIcon(packageManager);
                return icon;
            }
            return null;
        }
    }

    /**
     * Loads the label once and caches it.
     *
     * @return the app label, or an empty string when there is no activity info
     */
    public String getAppName() {
        // The label is cached after the first load. The empty-string fallback is not cached.
        if (appName != null) {
            return appName;
        } else {
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                appName = resolveInfo.loadLabel(packageManager).toString();
                return appName;
            }
            return "";
        }

    }

    /**
     * Defaults to false until setEnabled is called.
     */
    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Give string representation (without icons)
     */
    @Override
    public String toString() {
        // appName stays null here until getAppName has loaded it.
        return "AppInfo{" +
                "packageName='" + packageName + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }
}

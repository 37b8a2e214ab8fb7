/*
 * Fills in the dialer and SMS package settings when they are empty. Well-known package names are
 * checked first on the calling thread. If either setting still has no candidate, a task handed to
 * TaskExecutor scans the installed apps and takes the first package whose name ends with a
 * matching suffix. A setting that already holds a value is never overwritten.
 */
package nordaria.util;

import android.text.TextUtils;

import nordaria.common.ApkUtils;
import nordaria.common.TaskExecutor;
import nordaria.app.AppGlobals;
import nordaria.setting.AppSettings;
import nordaria.applist.AppInfo;
import nordaria.applist.AppListLoader;

public class DefaultAppChecker {
    public static void ensureDefaultApps() {
        boolean shouldScanAllApps = false;
        if (TextUtils.isEmpty(AppSettings.getDialerPackageName())) {
            if (ApkUtils.isPackageInstalled(AppGlobals.getAppContext(), "com.android.dialer")) {
                AppSettings.setDialerPackageName("com.android.dialer");
            } else if (ApkUtils.isPackageInstalled(AppGlobals.getAppContext(), "com.android.contacts")) {
                AppSettings.setDialerPackageName("com.android.contacts");
            } else {
                shouldScanAllApps = true;
            }
        }
        if (TextUtils.isEmpty(AppSettings.getSmsPackageName())) {
            if (ApkUtils.isPackageInstalled(AppGlobals.getAppContext(), "com.android.mms")) {
                AppSettings.setSmsPackageName("com.android.mms");
            } else {
                shouldScanAllApps = true;
            }
        }
        if (shouldScanAllApps) {
            final String dialPackageName = "com.android.dialer";
            final String contactsPackageName = "com.android.contacts";
            final String mmsPackageName = "com.android.mms";
            // Each suffix keeps its dot, so "com.android.dialer" gives ".dialer" and
            // "com.android.mms" gives ".mms". A name that only ends in the same letters, such as
            // one ending in "xdialer", does not match.
            final String dialerSuffix = dialPackageName.substring(dialPackageName.lastIndexOf('.'));
            final String contactsSuffix = contactsPackageName
                    .substring(contactsPackageName.lastIndexOf('.'));
            final String mmSuffix = mmsPackageName.substring(mmsPackageName.lastIndexOf('.'));
            TaskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    for (AppInfo appInfo : AppListLoader.getInstalledApps(AppGlobals.getAppContext())) {
                        String pkgName = appInfo.getPackageName();
                        // The setting is re-read on every pass. Once a package is stored, later
                        // matches are skipped, so the first match in list order wins, and a value
                        // set before the scan stays.
                        if (TextUtils.isEmpty(AppSettings.getDialerPackageName())) {
                            // Either suffix counts as a dialer.
                            if (pkgName.endsWith(dialerSuffix) || pkgName.endsWith(contactsSuffix)) {
                                AppSettings.setDialerPackageName(pkgName);
                            }
                        }
                        if (TextUtils.isEmpty(AppSettings.getSmsPackageName())) {
                            if (pkgName.endsWith(mmSuffix)) {
                                AppSettings.setSmsPackageName(pkgName);
                            }
                        }
                    }
                }
            });
        }
    }
}

/*
 * Builds the list of launchable apps as AppInfo objects. getAppsExcluding gets activities from
 * queryLauncherActivities, which runs a launcher-intent query and, when that gives fewer than ten
 * results, falls back to running "pm list packages" through runShellCommand and querying each
 * listed package with collectPackageActivities; the default home activity is then appended. Each
 * ResolveInfo with a package name becomes an AppInfo unless its package is excluded. Labels and
 * icons load lazily, so loadLabels and loadIcons can fill the caches ahead of time, and sortByName
 * orders by sort keys from StringUtil2.
 */
package nordaria.applist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import nordaria.util.StringUtil2;
import nordaria.log.ErrorLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * load app list
 */
public class AppListLoader {

    public static List<AppInfo> getInstalledApps(Context ctx) {
        // A null exclusion list means nothing is excluded.
        return getAppsExcluding(ctx, null);
    }

    public static List<AppInfo> getAppsExcluding(Context context, List<String> excludePackages) {
        List<AppInfo> appList = new ArrayList<>();

        List<ResolveInfo> resInfoList = queryLauncherActivities(context.getPackageManager(), context);
        if (resInfoList != null && !resInfoList.isEmpty()) {
            // A null exclusion list is replaced by an empty one so that contains can be called
            // without a null check.
            if (excludePackages == null) {
                excludePackages = new ArrayList<>();
            }

            for (ResolveInfo resolveInfo : resInfoList) {
                AppInfo ai = createAppInfo(context, resolveInfo);
                // Exclusion matches on package name, so every activity of an excluded package is
                // dropped; createAppInfo returns null for entries without a package name.
                if (ai != null && !excludePackages.contains(ai.getPackageName())) {
                    appList.add(ai);
                }
            }
        }

        return appList;
    }



    public static void sortByName(List<AppInfo> appList) {
        if (appList != null) {
            // Sorts in place and leaves a null list alone; each comparison calls getAppName, so
            // labels load here on first use unless loadLabels ran earlier.
            Collections.sort(appList, new Comparator() {

                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareByName((AppInfo) lhs, (AppInfo) rhs);
                }

                public int compareByName(final AppInfo lhs, final AppInfo rhs) {
                    // Null names sort before non-null ones, and two nulls compare equal.
                    if (lhs.getAppName() == null && rhs.getAppName() == null) {
                        return 0;
                    } else if (rhs.getAppName() == null) {
                        return 1;
                    } else if (lhs.getAppName() == null) {
                        return -1;
                    } else {
                        // Compare the sort keys of the names
                        return StringUtil2.toSortKey(lhs.getAppName()).compareTo(
                                StringUtil2.toSortKey(rhs.getAppName()));

                    }
                }
            });
        }
    }

    public static void loadIcons(List<AppInfo> appList) {
        if (appList != null) {
            for (AppInfo app : appList) {
                // Called only to load and cache the icon; the returned value is discarded.
                app.getIcon();
            }
        }
    }

    public static void loadLabels(List<AppInfo> appList) {
        if (appList != null) {
            for (AppInfo app : appList) {
                app.getAppName();
            }
        }
    }

    /**
     * Create a new AppInfo object
     *
     * @param resolveInfo App resolve information
     * @return new AppInfo object, or null without a package name
     */

    private static AppInfo createAppInfo(Context context, ResolveInfo resolveInfo) {
        if ((resolveInfo == null) || (resolveInfo.activityInfo.packageName == null)) {
            return null;
        }
        return new AppInfo(context, resolveInfo);
    }

    public static List<ResolveInfo> queryLauncherActivities(PackageManager pm, Context ctx) {
        List<ResolveInfo> list = null;
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        list = pm.queryIntentActivities(intent, 0);
        try {
            // Few results: fall back to querying every installed package
            if (list == null || (list != null && list.size() < 10)) {
                List<ResolveInfo> secondList = queryAllPackageActivities(pm, ctx);
                if (secondList != null) {
                    // Example: if the launcher query returns 4 entries and the fallback returns
                    // 30, the 30 are used; if the fallback returns 2, the 4 are kept, and a tie
                    // goes to the fallback.
                    if (list == null || (list != null && secondList.size() >= list.size())) {
                        list = secondList;
                    }
                }
            }
        } catch (Exception e) {
            // A failure in the fallback is logged, and the launcher result, possibly null, is
            // kept.
            ErrorLogger.logException(e);
        }

        if (list == null) {
            list = new ArrayList<>();
        }

        // Also add the default home activity
        intent.removeCategory(Intent.CATEGORY_LAUNCHER);
        // The same intent is reused with LAUNCHER swapped for HOME, so resolveActivity returns the
        // activity resolved for home, which is appended after the list has been chosen.
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo ri = ctx.getPackageManager().resolveActivity(intent, 0);
        if ((ri != null) && (ri.activityInfo != null)) {
            list.add(ri);
        }
        return list;
    }

    public static List<ResolveInfo> queryAllPackageActivities(PackageManager pm, Context ctx) {
        ArrayList<ResolveInfo> results = new ArrayList<>();
        ArrayList<String> resultArray;
        try {
            // If the command fails, null is returned and the caller keeps its launcher result.
            resultArray = runShellCommand("pm list packages");
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return null;
        }

        // Null is also returned when the command prints no lines; otherwise the list can still be
        // empty if no listed package has a launcher activity.
        if (resultArray != null && resultArray.size() != 0) {
            for (int i = 0; i < resultArray.size(); ++i) {
                collectPackageActivities(results, pm, resultArray.get(i), ctx);
            }
            return results;
        }
        return null;
    }

    public static ArrayList<String> runShellCommand(String cmd) throws Exception {
        ArrayList<String> result = new ArrayList<>();
        InputStream stream_out = null;
        InputStreamReader csr_out = null;
        BufferedReader bfr_out = null;
        Process process;
        String line_out;
        process = Runtime.getRuntime().exec(cmd);
        try {
            stream_out = process.getInputStream();
            csr_out = new InputStreamReader(stream_out);
            bfr_out = new BufferedReader(csr_out);
            // All output is read to end of stream before waitFor, so the child does not stall on a
            // full output pipe while this thread waits.
            while ((line_out = bfr_out.readLine()) != null) {
                result.add(line_out);
            }
            try {
                // A non-zero exit code is only printed, and the lines already read are still
                // returned.
                if (process.waitFor() != 0) {

                    System.err.println("exit value = " + process.exitValue());
                }

            } catch (Exception e1) {
                ErrorLogger.logException(e1);
            }
        } finally {
            try {
                if (stream_out != null) {
                    stream_out.close();
                }
                if (csr_out != null) {
                    csr_out.close();
                }
                if (bfr_out != null) {
                    bfr_out.close();
                }
                process.getErrorStream().close();
                process.getOutputStream().close();
            } catch (Exception bfr_err1) {
                ErrorLogger.logException(bfr_err1);
            }
            process.destroy();

        }
        return result;
    }

    public static void collectPackageActivities(ArrayList<ResolveInfo> results, PackageManager pm, String line, Context ctx) {

        try {
            // Lines look like "package:<name>"
            String[] firstArray = line.split(":");
            // For "package:com.example" this yields "com.example"; a line without a colon throws
            // here, and the exception is logged, adding nothing to results.
            String packageName = firstArray[1];

            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setPackage(packageName);
            // Limiting the launcher query to one package returns just that package's launcher
            // activities, which are appended to the shared results list.
            List<ResolveInfo> Resolves = pm.queryIntentActivities(intent, 0);
            for (int j = 0; j < Resolves.size(); ++j) {
                results.add(Resolves.get(j));
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

}

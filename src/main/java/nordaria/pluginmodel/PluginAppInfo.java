/*
 * Wraps a parsed plugin package with its archive path. On construction it copies the version code
 * and collects the intent filters of the package's activities, then its services, into one map
 * through ComponentMapUtil.
 */
package nordaria.pluginmodel;

import android.content.IntentFilter;
import android.content.pm.PackageParser;

import nordaria.pluginlaunch.ComponentMapUtil;

import java.util.HashMap;
import java.util.Map;

public class PluginAppInfo {
    private String path;
    private PackageParser.Package parsedPackage;
    private int versionCode;
    private Map<IntentFilter, PackageParser.Component<PackageParser.IntentInfo>> intentFilters;


    public PluginAppInfo(String path, PackageParser.Package parsedPackage) {
        this.path = path;
        this.parsedPackage = parsedPackage;
        // The map is made even for a null package, so getIntentFilters never returns null;
        // versionCode then stays 0.
        this.intentFilters = new HashMap<>();
        if (parsedPackage != null) {
            this.versionCode = parsedPackage.mVersionCode;
            ComponentMapUtil.putIntentFilters(intentFilters, parsedPackage.activities);
            ComponentMapUtil.putIntentFilters(intentFilters, parsedPackage.services);
        }
    }

    public Map<IntentFilter, PackageParser.Component<PackageParser.IntentInfo>> getIntentFilters() {
        return intentFilters;
    }

    public PackageParser.Package getPackage() {
        return parsedPackage;
    }
}

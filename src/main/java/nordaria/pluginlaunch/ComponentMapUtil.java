package nordaria.pluginlaunch;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageParser;
import android.util.Log;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Helpers over a parsed plugin package: its intent filters, its start activity, and the clean-up
 * after a plugin failed to load.
 */
public class ComponentMapUtil {

    private static final String TAG = "ComponentMapUtil";

    /** Adds every intent filter of the components to the map, each pointing at its component. */
    @SuppressWarnings("unchecked")
    public static void putIntentFilters(Map<IntentFilter, PackageParser.Component<PackageParser.IntentInfo>> map,
                                        List<? extends PackageParser.Component<? extends PackageParser.IntentInfo>> components) {
        if (map == null || components == null) {
            return;
        }
        for (PackageParser.Component<? extends PackageParser.IntentInfo> component : components) {
            if (component.intents == null) {
                continue;
            }
            for (PackageParser.IntentInfo filter : component.intents) {
                map.put(filter, (PackageParser.Component<PackageParser.IntentInfo>) component);
            }
        }
    }

    /**
     * The activity that answers MAIN / LAUNCHER; without one, the first activity; null when the
     * package has no activity.
     */
    public static String getDefaultActivityName(PackageParser.Package appPackage) {
        if (appPackage == null || appPackage.activities == null || appPackage.activities.isEmpty()) {
            return null;
        }
        for (PackageParser.Activity activity : appPackage.activities) {
            if (activity.intents == null) {
                continue;
            }
            for (PackageParser.ActivityIntentInfo filter : activity.intents) {
                if (filter.hasAction(Intent.ACTION_MAIN) && filter.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    return activity.className;
                }
            }
        }
        return appPackage.activities.get(0).className;
    }

    /**
     * A plugin that cannot be loaded is deleted, so that it is fetched again next time instead of
     * failing again.
     */
    public static void handleLoadFailure(Context context, String jarPath, String sourceName) {
        Log.e(TAG, "plugin load failed: " + sourceName + " (" + jarPath + ")");
        if (jarPath == null) {
            return;
        }
        File jar = new File(jarPath);
        if (jar.exists() && !jar.delete()) {
            Log.e(TAG, "cannot delete " + jarPath);
        }
    }
}

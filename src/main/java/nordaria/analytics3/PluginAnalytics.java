/*
 * Implements the analytics handler by delegating events and active reports to the ActiveAnalytics
 * instance for the given context. Both submitEvent forms first run the placement id through
 * remapPlacementId, so one event id is reported under a host-dependent id. Page resume and pause
 * are only logged.
 */
package nordaria.analytics3;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsHandler;
import com.dalneno.videopaper.plugin.lib.R;

import nordaria.analytics4.ActiveAnalytics;
import nordaria.common.PackageChecks;
import nordaria.log.ErrorLogger;

public class PluginAnalytics implements AnalyticsHandler {

    // Event 25000104 is reported under a different id depending on the host package
    private int remapPlacementId(Context context, int placementId) {
        // Comparing decimal strings matches plain int equality; the overseas-or-video-paper check
        // is tested first, so 25000104 becomes 25000106 there, 25000105 for the primary package,
        // and stays 25000104 otherwise.
        if (String.valueOf(placementId).equals(String.valueOf(25000104))) {
            if (PackageChecks.isOverseasOrVideoPaper(context)) {
                placementId = 25000106;
            } else if (PackageChecks.isPrimaryPackage(context)) {
                placementId = 25000105;
            }
        }
        return placementId;
    }

    @Override
    public void submitEvent(Context context, int placementId, String label) {
        ActiveAnalytics.getInstance(context).reportEventWithExtra(context, remapPlacementId(context, placementId), label);
    }

    @Override
    public void submitEvent(Context context, int placementId) {
        ActiveAnalytics.getInstance(context).reportEvent(context, remapPlacementId(context, placementId));
    }

    @Override
    public String getAppKey(Context context) {
        return ActiveAnalytics.getInstance(context).getAppKey();
    }

    @Override
    public void reportActive(Context context) {
        ActiveAnalytics.getInstance(context).reportActiveIfDue();
    }

    @Override
    public void reportServiceActive(Context context) {
        // Runs outside the try, so an exception from it reaches the caller and skips the extra
        // event below.
        ActiveAnalytics.getInstance(context).reportActiveIfDue();

        try {
            if (PackageChecks.isSecondaryPackage(context.getApplicationContext())) {
                // Only the secondary package also reports 31110002 with the service-running string
                // resource; a failure is logged, not rethrown.
                Analytics.submitEvent(context, 31110002, R.string.plugin_sdk_service_running);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void submitPageResume(Activity activity) {
        Log.i("Global_Videopaper", "PluginAnalyticsImpl submitPageResume:stub");
    }

    @Override
    public void submitPagePause(Activity activity) {
        Log.i("Global_Videopaper", "PluginAnalyticsImpl submitPagePause:stub");
    }
}

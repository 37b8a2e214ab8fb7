/*
 * Delegates the usage-stats access check to LockManager.hasUsageStats and holds the system service
 * name for usage stats.
 */
package nordaria.lockscreen;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.baidu.screenlock.core.lock.lockcore.manager.LockManager;

public class UsageStatsChecker {
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static boolean hasUsageStatsAccess(Context context) {
		return LockManager.hasUsageStats(context);
	}
	
	public static final String sUsageStatsName = "usagestats";
}

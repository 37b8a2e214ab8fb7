/*
 * Prunes the crash directory under the storage base so that only files from the current app
 * version and today's date remain; any failure goes to the error logger instead of propagating.
 */
package nordaria.crash;

import android.content.Context;

import com.nd.hilauncherdev.kitset.util.LockFileUtil;
import com.nd.hilauncherdev.kitset.util.LockTelephoneUtil;

import nordaria.log.ErrorLogger;
import nordaria.config3.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashLogCleaner {

	private static String crashDir = StoragePaths.BASE_DIR + "/crash"; // 崩溃存放目录

	public static void deleteOldLogs(Context context) {
		try {
			File dir = new File(crashDir);
			if (!dir.exists() || dir.listFiles().length == 0) {
				return;
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String currentgDate = sdf.format(new Date());
			String appVersionCode = LockTelephoneUtil.getVersionCode(context);
			// Only names containing this text are kept; for example, version code 123 gives
			// "91locker123-" followed by today's yyyy-MM-dd.
			String type = "91locker" + appVersionCode + "-" + currentgDate;
			
			for (File file : dir.listFiles()) {
				// The match is by substring, so a name holding the marker anywhere, with any
				// prefix or suffix, is kept.
				if (!file.getName().contains(type)) {
					LockFileUtil.delFile(file.getAbsolutePath());
				}
            }
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}
}

/*
 * Gates error logging behind a marker file on external storage; checkDebugMode only ever turns
 * debugging on, so once set it stays on for the process.
 */
package nordaria.core;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class DebugLog {

	private static boolean debugMode = false;

	public static void checkDebugMode() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			final long day = 24 * 60 * 60 * 1000;
			long currentTime = System.currentTimeMillis();
			long dayMillis = currentTime - (currentTime % day);
			// Zeros are stripped from the UTC start-of-day millisecond value, so a value such as
			// 120300 would name the file 123.
			String todayLog = String.valueOf(dayMillis).replace("0", "");
			File file = new File(Environment.getExternalStorageDirectory(), todayLog);
			if (file.exists()) {
				debugMode = true;
			}
		}
	}

	public static void logError(String tag, String msg) {
		if (debugMode == false)
			return;

		if (msg == null)
			msg = "";

		Log.e(tag, msg);
	}

}

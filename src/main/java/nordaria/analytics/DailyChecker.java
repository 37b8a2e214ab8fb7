/*
 * Lazily created singleton whose creation also creates the EventTracker singleton; checkDayChange
 * keeps the day of month stored in SettingsStore in step with the current date.
 */
package nordaria.analytics;

import android.content.Context;

import nordaria.config.SettingsStore;
import nordaria.log.ErrorLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyChecker {

	public void onEvent(Context context, int eventId) {
	}

	public void onEventWithLabel(Context context, int eventId, String label) {
	}

	private static DailyChecker instance = null;

	/**
	 * The context is used only on the first call, to run initStore; later calls return the same
	 * instance.
	 */
	public static DailyChecker getInstance(Context context) {
		if (instance == null) {
			instance = new DailyChecker();
			instance.initStore(context);
		}

		return instance;
	}

	private void initStore(Context context) {
		EventTracker.getInstance(context);
	}

	public void checkDayChange(Context context) {
		try {
			int customDay = SettingsStore.getInstance(context).getDay();
			String currentDate = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date());
			// Characters 8 to 10 of a yyyy-MM-dd string are the day, so a day of "07" loses its
			// leading zero and parses to 7.
			int currentDay = Integer.parseInt(currentDate.substring(8, 10)
					.replaceFirst("^0*", ""));

			if (customDay == -1 || customDay != currentDay) {
				SettingsStore.getInstance(context).setDay(currentDay);
			}

		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
	}
}

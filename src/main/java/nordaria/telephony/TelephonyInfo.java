/*
 * Reads the device id, the subscriber id and the SIM state from the TelephonyManager system
 * service. A null context, a null or empty value, or any thrown exception makes the id methods
 * return "91" and getSimState return SIM_STATE_ABSENT. Failures are logged, never rethrown.
 */
package nordaria.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

import nordaria.log.ErrorLogger;

public class TelephonyInfo {
	
	//################### device id
	public static String getDeviceId(Context context) {
		if (context == null) {
			return "91";
		}
		String result = "91";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Without phone-state permission this call can throw a SecurityException, which the
			// catch below turns into the "91" default.
			String simId = telephonyManager.getDeviceId();
			if (simId != null && !"".equals(simId)) {
				result = simId;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}
	
	//################### subscriber id
	public static String getSubscriberId(Context context) {
		if (context == null) {
			return "91";
		}
		String result = "91";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String subscriberId = telephonyManager.getSubscriberId();
			if (subscriberId != null && !"".equals(subscriberId)) {
				result = subscriberId;
			}
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}
	
	//###################sim state
	public static int getSimState(Context context) {
		// The absent state is both the null-context result and the result left in place when the
		// service call throws.
		int result = TelephonyManager.SIM_STATE_ABSENT;
		try {
			if (context == null) {
				return result;
			}
			
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			result = telephonyManager.getSimState();
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		return result;
	}
}

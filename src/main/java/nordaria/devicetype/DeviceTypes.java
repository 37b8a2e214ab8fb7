/*
 * Maps Build.MANUFACTURER to a short phone-brand constant by substring and case-insensitive
 * matching, with a separate Meizu check; system-type names and type ids are declared alongside.
 */
package nordaria.devicetype;

import android.os.Build;

import nordaria.log.ErrorLogger;

public class DeviceTypes {

	public static final String SYSTEM_TYPE_MIUI = "MIUI";
	public static final String SYSTEM_TYPE_MIUI_V4 = "MIUI_V4";
	public static final String SYSTEM_TYPE_MIUI_V5 = "MIUI_V5";
	public static final String SYSTEM_TYPE_MIUI_V6 = "MIUI_V6";
	public static final String SYSTEM_TYPE_MIUI_V7 = "MIUI_V7";
	public static final String SYSTEM_TYPE_MIUI_V8 = "MIUI_V8";
	public static final String SYSTEM_TYPE_MIUI_V9 = "MIUI_V9";
	public static final String SYSTEM_TYPE_MIUI_V10 = "MIUI_V10";
	public static final String SYSTEM_TYPE_FLYME_OS_4 = "FlymeOS4";
	public static final String SYSTEM_TYPE_FLYME_OS_5 = "FlymeOS5";

	public static final String PHONE_TYPE_MeiZu = "MeiZu";
	public static final String PHONE_TYPE_LENOVO = "LENOVO";
	public static final String PHONE_TYPE_MI = "MI";
	public static final String PHONE_TYPE_HUAWEI = "HUAWEI";
	public static final String PHONE_TYPE_OPPO = "OPPO";
	public static final String PHONE_TYPE_VIVO = "VIVO";
	public static final String PHONE_TYPE_SAMSUNG = "SAMSUNG";
	public static final String PHONE_TYPE_COOLPAD = "COOLPAD";
	public static final String PHONE_TYPE_SMARTISAN = "Smartisan";
	public static final String PHONE_TYPE_LETV = "LETV";

	public static final int TYPE_ID_SYSTEM = 1;// 系统类型

	public static final int TYPE_ID_APP_SECURE = 2;

	/**
	 * 获取手机类型
	 */
	public static String getPhoneType() {
		// Checks run in order and the first match wins. Most are case-sensitive contains calls, so
		// a lower-case "xiaomi" matches none of them and is returned unchanged. A null or empty
		// manufacturer, or any exception, yields null.
		try {
			String type = Build.MANUFACTURER;
			if (type == null || "".equals(type)) {
				return null;
			}
			else if(type.contains("Xiaomi")){
				return PHONE_TYPE_MI;
			}
			else if(type.contains("Lenovo") || type.contains("LENOVO")){
				return PHONE_TYPE_LENOVO;
			}
			else if(type.contains("HUAWEI")){
				return PHONE_TYPE_HUAWEI;
			}
			else if(type.contains("OPPO")){
				return PHONE_TYPE_OPPO;
			}
			else if(type.contains("VIVO") || type.equalsIgnoreCase("VIVO")){
				return PHONE_TYPE_VIVO;
			}
			else if(type.contains("COOLPAD") || type.contains("Coolpad")){
				return PHONE_TYPE_COOLPAD;
			}
			else if(isMeizu()){
				return PHONE_TYPE_MeiZu;
			}
			else if(type.equalsIgnoreCase("samsung")) {
				return PHONE_TYPE_SAMSUNG;
			} else if(type.equalsIgnoreCase("Letv") || type.equalsIgnoreCase("LeMobile")){
				return PHONE_TYPE_LETV;
			} else if(type.equalsIgnoreCase("smartisan")){
				return PHONE_TYPE_SMARTISAN;
			}
			// 未识别的厂商直接返回原始值
			return type;
		} catch (Exception e) {
			ErrorLogger.logError(e);
			return null;
		}

	}

	// 判断是否为魅族
	public static boolean isMeizu() {
		// Lower-cases the manufacturer and looks for "mx" or "meizu". Null, empty or an exception
		// gives false.
		boolean result = false;
		try {
			String str = Build.MANUFACTURER;
			if (str != null && !str.equals("")) {
				if (str.toLowerCase().contains("mx")
						|| str.toLowerCase().contains("meizu"))
					result = true;
			}
		} catch (Exception e) {
			ErrorLogger.logError(e);
		}
		return result;
	}

}

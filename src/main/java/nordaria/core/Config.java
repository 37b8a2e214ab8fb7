/*
 * Process-wide mutable settings and fixed upload endpoints read by the tracking code; appContext
 * is filled in when an Analytics instance is built.
 */
package nordaria.core;

import android.content.Context;

public class Config {
	public static Context appContext; 
	public static final String Startup_Url = "http://appuse.stats.example/api2.ashx"; 
	public static final String ReportBufferData_Url = "http://funcstatic.stats.example/api2.ashx";
	public static final String sVersion = "V2.4";
	
	public static String userId = null;

	public static long continuousSessionMillis = 30000;
	
	public static boolean dailyStatEnabled = true;

	public static boolean crashReportEnabled = true;
	
}

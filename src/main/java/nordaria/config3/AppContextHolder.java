/*
 * Process-wide holder for a Context kept in a static field, plus shared constants. setContext must
 * run before getContext is used; until then getContext returns null.
 */
package nordaria.config3;

import android.content.Context;

public class AppContextHolder {

	/*常量*/
	public static final String TAG = "com.nd.hilauncherdev";
	public static final String SUPER_SHELL_PERMISSION = "com.nd.android.launcher.permission.SUPER_SHELL";
	public static final String SUPER_SHELL_FILE_NAME = "panda_super_shell";
	public static final String COM_ND_ANDROID_PANDALOCK_CLOSE_LOCK_ACTIVITY = "com.nd.android.pandahome.close_lock_activity";
	public static final String COM_ND_ANDROID_PANDALOCK_OPEN_LOCK_ACTIVITY = "com.nd.android.pandahome.open_lock_activity";
	public static final float NO_DATA_FLOAT = -1.0f;
	public static final int NO_DATA = -1;
	public static final int ALPHA_155 = 155;
	public static final long ANI_255 = 255;

	private static Context context;
	/*常量-end*/

	public static int mode = 33;
	private static int status = -1;
	private static boolean enabled = true;




	public static Context getContext() {
		return context;
	}

	/**
	 * A later call replaces the stored context for every caller; nothing synchronizes the write.
	 */
	public static void setContext(Context context) {
		AppContextHolder.context = context;
	}
}

/*
 * Holds static directory paths for plugin downloads, unpacked plugins and widgets, built from
 * AppConfig's base and data directories when the class loads; getBaseDir just forwards to
 * AppConfig.
 */
package nordaria.paths;

import android.os.Build;

import nordaria.app.AppConfig;

public class PluginPaths {
	public static String PLUGIN_INFO_NAME = "DynamicPluginInfoForVp";
	public static String downloadPath = AppConfig.getBaseDir()+"/Downloads/";//插件下载&临时目录
	public static String pluginPath;//插件解压目录
	public static String widgetsPath = AppConfig.getBaseDir()+"/myphone/widgets/";//部件目录
	public static String wifiDownloadPath = AppConfig.WIFI_DOWNLOAD_PATH;
	
	static {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			pluginPath = AppConfig.getDataDir()+"/plugin/";
		} else {
			pluginPath = AppConfig.getDataDir()+"/plugin/";
		}
	}

	public static String getBaseDir() {
		return AppConfig.getBaseDir();
	}
}

/*
 * Records a chosen theme in SettingsStore. It sets the special-theme flag, saves the theme's
 * lock-theme folder as aptFilePath, and saves the same path as apkFilePath only for APK-bundled
 * themes, using an empty string otherwise.
 */
package nordaria.theme;

import android.content.Context;

import nordaria.config.SettingsStore;

public class ThemeConfigWriter extends ThemeBase {
	private boolean apkBundled = false;
	private String themePath;

	public ThemeConfigWriter(String themePath, boolean apkBundled) {
		this.themePath = themePath + "/widget/lockscreen/locktheme/91Lock/";
		this.apkBundled = apkBundled;
	}

	public void saveConfig(Context context) {
		SettingsStore.getInstance(context).putBoolean("isSpecialApt", true);
		SettingsStore.getInstance(context).putString("aptFilePath",
				themePath);
		if (apkBundled) {
			SettingsStore.getInstance(context).putString("apkFilePath",
					themePath);
		} else {
			SettingsStore.getInstance(context).putString("apkFilePath", "");
		}
	}
}

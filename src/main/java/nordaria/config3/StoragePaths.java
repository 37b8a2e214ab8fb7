/*
 * Fixed storage paths used by the app, built once when the class is initialized.
 * EXTERNAL_STORAGE_DIR is read from Environment at class load, and nearly every other constant is
 * composed from it or from BASE_DIR, so all of them stay fixed for the life of the process. The
 * paths are plain strings; nothing here creates directories or checks that storage is mounted.
 */
package nordaria.config3;

import android.os.Environment;

/**
 * 存储路径
 */
public class StoragePaths {

	/** SDCard路径 **/
	public static final String EXTERNAL_STORAGE_DIR = Environment.getExternalStorageDirectory().getPath();

	public static final String APPLICATION = "application";

	/**
	 * Root of the app's own directory tree; changing it moves every path derived from BASE_DIR.
	 */
	public static final String BASE_DIR = EXTERNAL_STORAGE_DIR + "/91MiniLock";

	/**
	 * Constants ending in a slash can take a file name appended directly, while those without one
	 * need a separator first.
	 */
	public static final String PENDULUM_DIR = BASE_DIR + "/pendulum/";

	public static final String TASK_DIR = BASE_DIR + "/taskData/";

	public static final String CACHES_HOME = BASE_DIR + "/caches/";

	public static final String TEMP_DIR = BASE_DIR + "/tmp/";

	public static final String BACKUP_DIR = BASE_DIR + "/Backup/";

	public static final String EXCEPTION_BACKUP_DIR = BASE_DIR + "/ExceptionBackup/";

	public static final String SHARE_DIR = BASE_DIR + "/Share/";
	
	public static final String THEME_THUMB_DIR = BASE_DIR + "/LocalThemeThumbnail/";

	public static final String DOWNLOAD_DIR = BASE_DIR + "/Downloads/";

	public static final String LOCK_SHAREDPREFERENCES_DIR = BASE_DIR + "/sharedpreferences/";

	/**
	 * 缓存的目录
	 **/
	public static final String DIR_WALLPAPER_THUMB_CACHE = BASE_DIR + "/caches/";
	/**
	 * CACHES_HOME already ends in a slash, so this string contains two slashes in a row, which the
	 * file system treats as one separator; the same holds for the paths built from
	 * DIR_WALLPAPER_THUMB_CACHE and for CACHE_APK_DOWNLOAD.
	 */
	public static final String DIR_ADVERTS_IMAGE_SAVE_PATH = (CACHES_HOME + "/advertCaches/");
	public static final String DIR_WALLPAPER_CHCHANGING_NET = BASE_DIR + "/changingBG_NET/";
	public static final String DIR_WALLPAPER_COLLECT = BASE_DIR + "/wallpaperCollect";
	public static final String CACHES_WALLPAPER_COLLECT = DIR_WALLPAPER_THUMB_CACHE + "/wallpaperCollect";
	public static final String CACHES_WALLPAPER = DIR_WALLPAPER_THUMB_CACHE + "/wallpaper_cache";
	public static final String DIR_HW_WALLPAPER_COLLECT = BASE_DIR + "/magazine";
	public static final String CACHE_APK_DOWNLOAD = CACHES_HOME + "/apk/";

	/**
	 * Alias of DIR_WALLPAPER_THUMB_CACHE, which is the same path as CACHES_HOME, so files under
	 * any of these names land in one directory.
	 */
	public static final String CACHES_HOME_MARKET = StoragePaths.DIR_WALLPAPER_THUMB_CACHE;
	/**
	 * A .nomedia file at this path makes the Android media scanner skip the folder.
	 */
	public static final String CACHES_HOME_MARKET_AVOID_MEDIA_SCAN = StoragePaths.CACHES_HOME_MARKET + "/.nomedia";

	public static final String DOWN_DIR = BASE_DIR + "/Packages";

	/**
	 * Alias of BASE_DIR, so PACKAPGES_HOME is DOWN_DIR plus a slash and CACHES_HOME_THEME equals
	 * CACHES_HOME.
	 */
	public static final String BASE_DIR_THEME = BASE_DIR;
	public static final String BASE_DIR_AVOID_MEDIA_SCAN = BASE_DIR_THEME + "/.nomedia";

	public static final String PACKAPGES_HOME = BASE_DIR_THEME + "/Packages/";
	public static final String CACHES_HOME_THEME = BASE_DIR_THEME + "/caches/";
	public static final String CACHES_HOME_MARKET_THEME = CACHES_HOME + "space/";
	public static final String CACHES_HOME_PERSONAL_CENTER = CACHES_HOME + "personalCenter/";

	/**
	 * These sit directly under the storage root rather than under BASE_DIR;
	 * PANDAHOME_LOCK_MODULE_DIR equals BASE_MODEDIR and PANDAHOME_THEME_DIR equals BASE_THEMEDIR.
	 */
	public static final String PANDAHOME_THEME_DIR = EXTERNAL_STORAGE_DIR + "/PandaHome2/Themes";
	public static final String PANDAHOME_NOMEDIA_DIR = EXTERNAL_STORAGE_DIR + "/PandaHome2/.nomedia";
	public static final String PANDAHOME_LOCK_MODULE_DIR = EXTERNAL_STORAGE_DIR + "/PandaHome2/module/widget/lockscreen";
	public static final String BASE_DIR_91LWP = EXTERNAL_STORAGE_DIR + "/lwp/resource/livewallpaper";
	public static final String BASE_MODEDIR = EXTERNAL_STORAGE_DIR + "/PandaHome2/module/widget/lockscreen";

	public static final String BASE_THEMEDIR = EXTERNAL_STORAGE_DIR + "/PandaHome2/Themes";
	public static final String BASE_DX_THEMEDIR = EXTERNAL_STORAGE_DIR + "/Dianxinos/Themes";

	public static final String CURRENT_USING_DIR = EXTERNAL_STORAGE_DIR + "/lwp/diy_livewallpaper/.zmstaticwallpaper";

	public static final String DIR_DEFAULT = BASE_DIR + "/";
	public static final String DIR_WALLPAPER = BASE_DIR + "/wallpaper/";
	public static final String DIR_WALLPAPER_THUMB = BASE_DIR + "/wallpaper/thumb/";
	public static final String DIR_THEME_OLD = BASE_DIR + "/theme/";
	/**
	 * DIR_THEME and BASE_THEMEV3 name the same folder and differ only by the trailing slash.
	 */
	public static final String DIR_THEME = BASE_DIR + "/themeV3/";
	public static final String DIR_WALLPAPER_PUSH = DIR_WALLPAPER + "push/";
	public static final String DIR_REGEX_CACHA = EXTERNAL_STORAGE_DIR + "/RegexParse/";

	/**
	 * 存放主题包的路径
	 */
	public static final String BASE_THEMEV3 = BASE_DIR + "/themeV3";
	public static final String BASE_THEMEV4 = BASE_DIR + "/themeV4";

	// lock存储容器的目录
	public static final String BASE_DIR_LOCK = BASE_DIR + "/resource/lock";

}

/*
 * Holds the app's static configuration: package-name aliases for this app and for the launchers it
 * works with, product numbers, feature flags and storage paths. The paths are built from the
 * external storage root when the class is first loaded, and the BASE_DIR constants end with "/" so
 * names can be appended directly. coinFlag is the only field that can change at runtime.
 * getDataDir depends on AppGlobals having a context, and isLauncherMode compares the caller's
 * package with the primary and secondary launcher packages.
 */
package nordaria.app;

import android.content.Context;
import android.os.Environment;

/**
 * Description: 应用配置(包名、目录、产品号、金币开关)
 */
public class AppConfig {

    // ---------------- 包名 ----------------
    /** 本应用 */
    public static final String MAIN_PACKAGE_NAME = "com.dalneno.videopaper";
    /**
     * Appends a suffix to the main package, giving "com.dalneno.videopaper.global".
     */
    public static final String GLOBAL_PACKAGE_NAME = MAIN_PACKAGE_NAME + ".global";
    public static final String VIDEO_PAPER_PACKAGE = MAIN_PACKAGE_NAME;
    public static final String VIDEO_PAPER_PACKAGE_ALT = GLOBAL_PACKAGE_NAME;
    /** 宿主(插件转发下载服务所在的应用) */
    public static final String HOST_PACKAGE = MAIN_PACKAGE_NAME;
    /**
     * Lower-case aliases of HOST_PACKAGE, so changing HOST_PACKAGE changes them too.
     */
    public static final String hostPackage = HOST_PACKAGE;
    public static final String packageName = HOST_PACKAGE;

    /** 桌面 */
    public static final String MAIN_LAUNCHER_PACKAGE = "com.nd.android.pandahome2";
    public static final String OVERSEAS_LAUNCHER_PACKAGE = "com.nd.hilauncherdev";
    /**
     * Every alias here resolves to the main launcher package, not the overseas one.
     */
    public static final String LAUNCHER_PACKAGE = MAIN_LAUNCHER_PACKAGE;
    public static final String LAUNCHER_PACKAGE_NAME = MAIN_LAUNCHER_PACKAGE;
    public static final String homePackage = MAIN_LAUNCHER_PACKAGE;
    public static final String pandaHome2Package = MAIN_LAUNCHER_PACKAGE;
    public static final String TARGET_PACKAGE_NAME = MAIN_LAUNCHER_PACKAGE;

    /** 可代为设置视频壁纸的应用, 依次尝试 */
    public static final String PRIMARY_PACKAGE = MAIN_LAUNCHER_PACKAGE;
    public static final String SECONDARY_PACKAGE = OVERSEAS_LAUNCHER_PACKAGE;
    /**
     * Not checked by isLauncherMode, which only compares the primary and secondary packages.
     */
    public static final String TERTIARY_PACKAGE = "com.dalneno.launcher";
    public static final String primaryPackage = PRIMARY_PACKAGE;
    public static final String secondaryPackage = SECONDARY_PACKAGE;
    /**
     * Prefixes the "package:" scheme, e.g. "package:" + PRIMARY_PACKAGE.
     */
    public static final String primaryPackageUri = "package:" + PRIMARY_PACKAGE;
    public static final String secondaryPackageUri = "package:" + SECONDARY_PACKAGE;
    public static final String videoPaperPackageUri = "package:" + VIDEO_PAPER_PACKAGE;
    /** 其他提供视频壁纸服务的包 */
    public static final String externalWallpaperPackage = PRIMARY_PACKAGE;
    public static final String externalWallpaperPackageAlt = SECONDARY_PACKAGE;

    // ---------------- 产品 ----------------
    public static final int pid = 6;
    /**
     * String form of pid, here "6".
     */
    public static final String poPid = String.valueOf(pid);
    public static final int appId = 20000073;
    /** Hidden in this build. */
    public static final String appKey = "";
    public static final int ADVERT_TYPE = 5;

    /** 海外版: 资源下载地址需要解码 */
    public static final boolean overseas = false;
    /**
     * These three flags copy overseas, so changing overseas switches all of them together.
     */
    public static final boolean decryptUrls = overseas;
    public static final boolean useNewFormat = overseas;
    public static final boolean resParseOption = overseas;

    /** 金币模式(由线上配置决定) */
    public static boolean coinFlag = false;

    // ---------------- 目录 ----------------
    public static final String SDCARD = Environment.getExternalStorageDirectory().getPath();
    /**
     * Ends with "/", so subfolders below are appended without a leading slash, e.g. EFFECT_DIR
     * becomes "<storage root>/Videopaper/effect/".
     */
    public static final String BASE_DIR = SDCARD + "/Videopaper/";

    /**
     * Sits under DCIM, outside BASE_DIR; the four aliases below all point to this same folder.
     */
    public static final String ALBUM_DIR = SDCARD + "/DCIM/Videopaper/";
    public static final String albumDirectory = ALBUM_DIR;
    public static final String saveDir = ALBUM_DIR;
    public static final String outputDir = ALBUM_DIR;
    public static final String VIDEO_SAVE_DIR = ALBUM_DIR;

    public static final String EFFECT_DIR = BASE_DIR + "effect/";
    public static final String AUDIO_DOWNLOAD_DIR = BASE_DIR + "audio/";
    public static final String Ad_SOURCE_BASE_DIR = BASE_DIR + "ad/";
    public static final String IMAGE_SOURCE_BASE_DIR = BASE_DIR + "image/";
    public static final String CACHES_USER_INFO = BASE_DIR + "caches/userinfo/";
    public static final String VIDEO_THIRD_PART_RES_BASE_DIR = BASE_DIR + "thirdpart/";
    public static final String WIFI_DOWNLOAD_PATH = BASE_DIR + "WifiDownload/";

    /**
     * The img, share and coolalbum folders below are nested inside this temp folder.
     */
    public static final String SOURCE_TEMP_DIR = BASE_DIR + "temp/";
    public static final String SOURCE_TEMP_IMG_DIR = SOURCE_TEMP_DIR + "img/";
    public static final String SOURCE_TEMP_SHARE_IMG_DIR = SOURCE_TEMP_DIR + "share/";
    public static final String SOURCE_TEMP_COOLALBUM_DIR = SOURCE_TEMP_DIR + "coolalbum/";

    /**
     * The video, playlist and playlist_hd caches all share the BASE_DIR "cache/" parent.
     */
    public static final String VIDEO_DISK_CACHE_DIR = BASE_DIR + "cache/video/";
    public static final String VIDEO_DISK_PLAYLIST_DIR = BASE_DIR + "cache/playlist/";
    public static final String VIDEO_DISK_PLAYLIST_HD_DIR = BASE_DIR + "cache/playlist_hd/";

    /** 桌面、锁屏下载的视频 */
    public static final String LAUNCHER_DOWNLOAD = SDCARD + "/PandaHome2/Downloads/";
    public static final String LOCKER_DOWNLOAD = SDCARD + "/91MiniLock/Downloads/";

    /** 启动时下载的配置 */
    public static final String SERVER_URL = nordaria.common.ServerUrls.getBaseUrl() + "android/startconfig.aspx";

    /**
     * 根目录, 以"/"结尾
     */
    public static String getBaseDir() {
        return BASE_DIR;
    }

    /**
     * This getter and the two below it only delegate to getBaseDir, so they always return the same
     * path.
     */
    public static String getRootPath() {
        return getBaseDir();
    }

    public static String getRootDir() {
        return getBaseDir();
    }

    public static String getBasePath() {
        return getBaseDir();
    }

    public static String getDownloadPath() {
        // Yields "<storage root>/Videopaper/Downloads/".
        return getBaseDir() + "Downloads/";
    }

    /**
     * 应用私有数据目录; 尚无context时用根目录
     */
    public static String getDataDir() {
        Context context = AppGlobals.getContext();
        // AppGlobals may not have a context yet, so the external base folder is returned instead
        // of the private data folder.
        if (context == null) {
            return getBaseDir();
        }
        return context.getApplicationInfo().dataDir;
    }

    /**
     * 作为插件运行在桌面(主/次桌面)中
     */
    public static boolean isLauncherMode(Context context) {
        // Needs a non-null context, because getPackageName is called on it directly.
        String pkg = context.getPackageName();
        return PRIMARY_PACKAGE.equals(pkg) || SECONDARY_PACKAGE.equals(pkg);
    }
}

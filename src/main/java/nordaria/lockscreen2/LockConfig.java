package nordaria.lockscreen2;

import nordaria.config3.StoragePaths;

/**
 * 锁屏维护的一些全局变量和配置
 */
public class LockConfig {

    public static final String ACTION_USER_PRESENT = "com.dalneno.91lock.USER_PRESENT";
    public static final String LOCK_START_INTENT_PARM_ISPREVIEW = "isPreview";

    /**
     * Global lock-screen flags. Unlocking starts enabled, and neither unlocking nor preview is
     * active at startup.
     */
    public static boolean unlockEnabled = true;
    public static boolean isUnlocking = false;
    public static boolean isPreviewing = false;
    /** Set once a screen-on has been handled; cleared at screen off. */
    public static boolean screenOnHandled = false;
    /** Set when a theme or wallpaper change reaches the lock service, so the lock background reloads. */
    public static boolean lockBackgroundChanged = false;

    /**
     * 震动时间
     */
    public static final int VIBRATE_DURATION = 35;

    public static final String LOCK_BASE_DIR = StoragePaths.BASE_DIR;

    public static String floatLockCloseAction = "broadcast.floatlock.close";
    public static String callingCloseAction = "broadcast.calling.close";

}

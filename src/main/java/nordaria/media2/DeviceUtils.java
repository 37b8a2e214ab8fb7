package nordaria.media2;

import android.os.Build;

/** Which phone maker's ROM the app runs on, for its lock-screen and background-play quirks. */
public class DeviceUtils {

    private static boolean brandIs(String name) {
        String brand = Build.BRAND == null ? "" : Build.BRAND;
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        return brand.equalsIgnoreCase(name) || maker.equalsIgnoreCase(name);
    }

    public static boolean isVivo() {
        return brandIs("vivo");
    }

    public static boolean isOppo() {
        return brandIs("oppo");
    }

    public static boolean isHuawei() {
        return brandIs("huawei") || brandIs("honor");
    }

    public static boolean isXiaomi() {
        return brandIs("xiaomi") || brandIs("redmi");
    }

    /** ROMs that stop or restrict floating windows and background work on their own. */
    public static boolean isSpecialRom() {
        return isVivo() || isOppo() || isHuawei() || isXiaomi();
    }

    /** Whether playback may run over the keyguard: not on the ROMs that block it. */
    public static boolean canPlayOnKeyguard() {
        return !isVivo() && !isOppo();
    }

    /** Whether a player paused by the system can be resumed on the lock screen. */
    public static boolean canResumeOnLockScreen() {
        return isHuawei() || isXiaomi();
    }
}

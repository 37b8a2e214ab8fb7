/*
 * Static helpers that pick between two login back ends. When the app context is the secondary
 * package, ProcessLoginBridge's remote calls are used; otherwise AppReflectBridge is used. The
 * package is checked again on every call, and each result comes straight from the chosen back end.
 * The methods report login state, the session id and the user id, start or resume login, and
 * compare a given id with the current user id.
 */
package nordaria.wallpaper2;

import android.content.Context;

import nordaria.reflect.AppReflectBridge;
import nordaria.app.AppGlobals;
import nordaria.common.NetworkUtils;
import nordaria.common.PackageChecks;
import nordaria.common.ToastUtil2;
import nordaria.helper.ProcessLoginBridge;

public class WallpaperBridge {

    public static boolean isVideoPaperEnabled() {
        boolean result = false;
        if (PackageChecks.isSecondaryPackage(AppGlobals.getAppContext())) {
            result = ProcessLoginBridge.hasRemoteLogined(AppGlobals.getAppContext());
        } else {
            result = AppReflectBridge.hasLogined();
        }
        return result;
    }

    public static String getCurrentVideoPaper() {
        String id = "";
        if (PackageChecks.isSecondaryPackage(AppGlobals.getAppContext())) {
            id = ProcessLoginBridge.getRemoteSessionId(AppGlobals.getAppContext());
        } else {
            id = AppReflectBridge.getSessionId();
        }
        return id;
    }

    public static void applyIfConnected(Context context) {
        // With no network, only a toast is shown and no login is started.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtil2.show("网络连接不成功，请检查网络是否已断开");
        } else {
            if (PackageChecks.isSecondaryPackage(AppGlobals.getAppContext())) {
                ProcessLoginBridge.loginRemote(AppGlobals.getAppContext());
            } else {
                AppReflectBridge.gotoLogin(context);
            }
        }
    }

    /**
     * Returns the chosen back end's user id; getCurrentVideoIdText and isCurrentVideo are both
     * built on this value.
     */
    public static long getCurrentVideoId(Context context) {
        long id = 0;
        if (PackageChecks.isSecondaryPackage(AppGlobals.getAppContext())) {
            id = ProcessLoginBridge.getRemoteUserId(AppGlobals.getAppContext());
        } else {
            id = AppReflectBridge.getUserId(context);
        }
        return id;
    }

    public static String getCurrentVideoIdText(Context context) {
        // String concatenation gives the decimal text, so 1234 becomes "1234".
        return getCurrentVideoId(context) + "";
    }

    public static void resumeVideoPaper(Context context) {
        if (PackageChecks.isSecondaryPackage(AppGlobals.getAppContext())) {
            ProcessLoginBridge.tryRemoteLogin(AppGlobals.getAppContext());
        } else {
            AppReflectBridge.autoLoginOnBackGround(context);
        }
    }

    /**
     * Calls the same login entry points as applyIfConnected, but without its network check.
     */
    public static void stopVideoPaper(Context context) {
        if (PackageChecks.isSecondaryPackage(AppGlobals.getAppContext())) {
            ProcessLoginBridge.loginRemote(AppGlobals.getAppContext());
        } else {
            AppReflectBridge.gotoLogin(context);
        }
    }

    /**
     * True only when the given id equals the back end's user id at the moment of the call.
     */
    public static boolean isCurrentVideo(Context context, long videoId) {
        long currentVideoId = getCurrentVideoId(context);
        return videoId == currentVideoId;
    }
}

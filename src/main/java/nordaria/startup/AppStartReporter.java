package nordaria.startup;

import android.content.Context;

import nordaria.app.AppConfig;

/**
 * Facts about the app the code is started in.
 */
public class AppStartReporter {

    /** True when running inside the host app itself rather than a plugin or a partner app. */
    public static boolean isHostApp(Context context) {
        return context != null && AppConfig.HOST_PACKAGE.equals(context.getPackageName());
    }
}

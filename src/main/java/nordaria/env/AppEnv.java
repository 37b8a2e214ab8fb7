/*
 * Reads the app version code once at class load; 0 if no context exists then.
 */
package nordaria.env;

import nordaria.app.AppGlobals;
import nordaria.common.NetworkUtils;

/**
 * Description: 运行环境: 本应用的版本号
 */
public class AppEnv {

    public static final int verCode = AppGlobals.getContext() == null ? 0 : NetworkUtils.getVersionCode(AppGlobals.getContext());
}

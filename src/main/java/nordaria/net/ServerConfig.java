package nordaria.net;

import nordaria.common.ServerUrls;

/**
 * Base addresses of the resource server's action families; an action code is appended.
 */
public class ServerConfig {
    public static final String themeUrl = ServerUrls.getThemeBaseUrl() + "action.ashx/ThemeAction/";
    public static final String wallpaperUrl = ServerUrls.getThemeBaseUrl() + "action.ashx/wallpaperaction/";
}

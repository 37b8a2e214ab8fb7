/*
 * Builds every server address either from built-in defaults or from a single override read from a
 * system property. base returns full root URLs and host returns host names, and isOwnHost checks a
 * URL against all of them. The property is read on each call, except by the three constants at the
 * end.
 */
package nordaria.common;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Description: 服务端地址. 默认是程序自己的各个主机; 设置了系统属性 videopaper.server
 * (如 "http://127.0.0.1:8080") 时, 所有地址都指向它.
 */
public class ServerUrls {

    /** 指定服务端的设置项 */
    public static final String SERVER_PROPERTY = "videopaper.server";

    private static final String PANDAHOME_HOST = "api.example";
    private static final String THEME_HOST = "api.example";
    private static final String BASE_URL = "http://videopaper.example/";
    private static final String PO_BASE_URL = "http://po.server.example/";
    private static final String MRI_BASE_URL = "http://mri.server.example/";
    private static final String UPLOAD_BASE_URL = "http://upload.example/";

    /**
     * @return 设置的服务端根地址(以"/"结尾), 未设置为null
     */
    public static String getOverride() {
        String value = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        value = value.trim();
        if (!value.contains("://")) {
            value = "http://" + value;
        }
        return value.endsWith("/") ? value : value + "/";
    }

    private static String base(String defaultUrl) {
        String override = getOverride();
        return override != null ? override : defaultUrl;
    }

    private static String host(String defaultHost) {
        String override = getOverride();
        if (override == null) {
            return defaultHost;
        }
        Uri uri = Uri.parse(override);
        return uri.getPort() > 0 ? uri.getHost() + ":" + uri.getPort() : uri.getHost();
    }

    /** 设置的服务端为http时, 按主机拼出的地址也用http */
    public static boolean isHttps() {
        String override = getOverride();
        // With no override the answer is true. With an override, only an https scheme gives true.
        return override == null || override.startsWith("https:");
    }

    public static String getBaseUrl() {
        return base(BASE_URL);
    }

    public static String getPoBaseUrl() {
        return base(PO_BASE_URL);
    }

    public static String getMriBaseUrl() {
        return base(MRI_BASE_URL);
    }

    public static String getUploadBaseUrl() {
        return base(UPLOAD_BASE_URL);
    }

    public static String getPandahomeHost() {
        return host(PANDAHOME_HOST);
    }

    public static String getPandahomeBaseUrl() {
        return base("http://" + PANDAHOME_HOST + "/");
    }

    public static String getThemeHost() {
        return host(THEME_HOST);
    }

    public static String getThemeBaseUrl() {
        return base("http://" + THEME_HOST + "/");
    }

    /**
     * @return 地址的主机是否是程序自己的某个服务端主机 (设置了服务端时, 是它的主机)
     */
    public static boolean isOwnHost(String url) {
        // The host comparison ignores case and port. With an override in place, all six bases
        // share its host.
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String base : new String[]{getBaseUrl(), getPoBaseUrl(), getMriBaseUrl(), getUploadBaseUrl(), getPandahomeBaseUrl(), getThemeBaseUrl()}) {
            if (host.equalsIgnoreCase(Uri.parse(base).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * These are computed once at class initialization, so the property must be set before this
     * class is first used if they are to follow it.
     */
    public static final String USER_INFO_URL = getPoBaseUrl() + "action/userinfoaction/getvipinfo";
    public static final String USER_INFO_UPDATE_URL = getPoBaseUrl() + "action/userinfoaction/setcharge";
    public static final String FEEDBACK_RESOURCE_URL = getBaseUrl() + "android/feedback.aspx";
}

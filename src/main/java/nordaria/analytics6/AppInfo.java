/*
 * Value holder for a version name, a channel and a platform code, with the PLATFORM_ constants as
 * the known codes. Nothing shown here sets the fields, so a fresh instance reports null strings
 * and PLATFORM_INVALID.
 */
package nordaria.analytics6;

public class AppInfo implements Cloneable {
    private String versionName = null;
    private String channel = null;

    public static final int PLATFORM_INVALID = -1;

    public static final int PLATFORM_PHONE = 4;

    public static final int PLATFORM_PAD = 9;

    public static final int PLATFORM_TV = 10;

    private int platform = PLATFORM_INVALID;

    public int getPlatform() {
        return platform;
    }

    /**
     * Builds a new instance field by field instead of calling super.clone, so no
     * CloneNotSupportedException can arise.
     */
    @Override
    protected Object clone() {
        AppInfo appInfo = new AppInfo();
        appInfo.versionName = versionName;
        appInfo.channel = channel;
        appInfo.platform = platform;
        return appInfo;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChannel() {
        return channel;
    }
}

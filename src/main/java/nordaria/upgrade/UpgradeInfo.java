package nordaria.upgrade;

/**
 * A newer version of the app offered by the server.
 */
public class UpgradeInfo {
    public String versionName;
    public int versionCode;
    public String downloadUrl;
    /** the change log shown in the upgrade dialog */
    public String logging;
    /** the old version may no longer be used */
    public boolean isForced;
}

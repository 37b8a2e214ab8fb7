package nordaria.constants;

import nordaria.app.AppGlobals;
import nordaria.media2.LauncherUtil;
import nordaria.setting.AppSettings;

/**
 * some default packages
 **/
public class PackageNames {
    /**
     * Literal constants are inlined and do not trigger class initialization.
     */
    public static final String DouYin = "com.ss.android.ugc.aweme";
    public static final String QQ = "com.tencent.mobileqq";
    public static final String WX = "com.tencent.mm";

    // phone package name
    public static final String PHONE = AppSettings.getDialerPackageName();

    // sms package name
    public static final String SMS = AppSettings.getSmsPackageName();

    // default phone contacts package
    public static final String CONTACTS = "com.android.contacts";

    // default phone dialer package
    public static final String DIALER = "com.android.dialer";

    // default phone mms package
    public static final String MMS = "com.android.mms";

    // launcher package
    public static final String Launcher = LauncherUtil.getLauncherPackageName(AppGlobals.getAppContext());
}

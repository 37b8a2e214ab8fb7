package nordaria.account;

import android.content.Context;
import android.content.res.Resources;

import com.dian91.account.R;

/**
 * Settings of the account SDK, read once from the app's resources (values/config_account.xml) when LoginManager is set up.
 */
public class AccountConfig {
    /** true once init has run; the login screen refuses to open before that */
    public static boolean initialized = false;
    /** WeChat and QQ app ids of the app (empty when the app has none) */
    public static String wxAppId = "";
    public static String qqAppId = "";
    /** 0 no third-party login, 1 QQ/WeChat/Weibo, 2 also Renren, Tencent Weibo and Baidu */
    public static int thirdPartLoginType = 1;
    /** sign in as a visitor when there is no account */
    public static boolean visitorOnDefault = false;
    /** accept 91 accounts (not only phone numbers) on the login screen */
    public static boolean support91OnMainPage = false;
    /** a new third-party account binds a phone number before it is registered */
    public static boolean firstLoginBind = false;
    /** user agreement shown on the login screen, service terms shown on registration, privacy policy */
    public static String loginServiceUrl = "";
    public static String registerInfoUrl = "";
    public static String privacyUrl = "";

    public static synchronized void init(Context context) {
        Resources res = context.getResources();
        wxAppId = res.getString(R.string.account_config_wx_app_id);
        qqAppId = res.getString(R.string.account_config_qq_app_id);
        thirdPartLoginType = res.getInteger(R.integer.account_config_third_login_type);
        visitorOnDefault = res.getBoolean(R.bool.account_config_visitor_on_default);
        support91OnMainPage = res.getBoolean(R.bool.account_config_support_91_on_main_page);
        firstLoginBind = res.getBoolean(R.bool.account_config_first_login_bind);
        loginServiceUrl = AccountUrls.page(res.getString(R.string.account_config_login_service_page));
        registerInfoUrl = AccountUrls.page(res.getString(R.string.account_config_register_info_page));
        privacyUrl = AccountUrls.page(res.getString(R.string.account_config_privacy_page));
        initialized = true;
    }
}

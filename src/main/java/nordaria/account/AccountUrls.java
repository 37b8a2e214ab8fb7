/*
 * Builds the account server's addresses: BASE is fixed once, when the class loads, from
 * ServerUrls' override when it returns one and from ACCOUNT_BASE_URL otherwise, with "account/"
 * added. Every endpoint constant and every page() result is BASE followed by a path, so a change
 * of the override after loading moves none of them.
 */
package nordaria.account;

import nordaria.common.ServerUrls;

/**
 * Addresses of the account server. They follow the one server setting of ServerUrls (system
 * property videopaper.server), read when this class loads, like ServerUrls' own constants.
 */
public class AccountUrls {

    private static final String ACCOUNT_BASE_URL = "http://account.example/";

    private static String base() {
        String override = ServerUrls.getOverride();
        return (override != null ? override : ACCOUNT_BASE_URL) + "account/";
    }

    /**
     * Static fields initialise in textual order, and base() is not a compile-time constant, so
     * BASE has to stay above the endpoint constants; moved below them, they would be built while
     * BASE is still null and would start with "null".
     */
    private static final String BASE = base();

    /** A page of the account server (agreements), under the same setting. */
    public static String page(String path) {
        // The path is appended as given, so a path with a leading slash leaves a double slash
        // after "account/".
        return BASE + path;
    }

    // session
    public static final String INIT_SESSION_URL = BASE + "session/init";
    public static final String SUBMIT_3DES_KEY_URL = BASE + "session/submitkey";
    public static final String CHECK_SESSION_URL = BASE + "session/check";
    public static final String AUTO_LOGIN_URL = BASE + "login/auto";
    // login and logout
    public static final String LOGIN_URL = BASE + "login/password";
    public static final String LOGIN_SMS_CODE_URL = BASE + "login/smscode";
    public static final String VISITOR_LOGIN_URL = BASE + "login/visitor";
    public static final String VISITOR_BIND_URL = BASE + "login/visitorbind";
    public static final String THIRD_LOGIN_URL = BASE + "login/third";
    public static final String THIRD_REGISTER_URL = BASE + "register/third";
    public static final String LOG_OUT = BASE + "logout";
    // registration, phone and password
    public static final String REGISTER_URL = BASE + "register/phone";
    public static final String GET_CHECKCODE_URL = BASE + "phone/checkcode";
    public static final String CHECK_PHONE_STATUS = BASE + "phone/status";
    public static final String BIND_PHONE_URL = BASE + "phone/bind";
    public static final String RESET_PASSWORD_URL = BASE + "password/reset";
    public static final String CHANGE_PASSWORD_URL = BASE + "password/change";
    // profile
    public static final String GET_CURRENT_USER_INFO_URL = BASE + "user/current";
    public static final String GET_OTHER_USER_INFO_URL = BASE + "user/other";
    public static final String UPDATE_USER_INFO_URL = BASE + "user/update";
    public static final String UPLOAD_HEAD_PORTRAIT_URL = BASE + "user/headportrait";
    public static final String GET_BIND_THIRD_PART_INFO = BASE + "user/thirdbindinfo";
    // minor-protection password
    public static final String SET_IMMATURITY_PASSWORD_URL = BASE + "immaturity/set";
    public static final String CHANGE_IMMATURITY_PASSWORD_URL = BASE + "immaturity/change";
    public static final String CHECK_IMMATURITY_PASSWORD_URL = BASE + "immaturity/check";
    public static final String HAS_IMMATURITY_PASSWORD_URL = BASE + "immaturity/has";
    public static final String CLEAR_IMMATURITY_PASSWORD_URL = BASE + "immaturity/clear";
}

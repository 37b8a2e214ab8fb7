/*
 * Drives account sign-in for the login screens: visitor, password, SMS-code and third-party login,
 * phone registration with visitor binding, logout and account closing. Most flows build a request
 * body, let LoginSessionManager add common headers and post it, and on success store the returned
 * SessionId, userid and AutoLoginToken. After that, onLoginSuccess reloads user info, closes the
 * screen and reports result 0, while failures go through showRequestError or showLoginFailed,
 * which clear stored login state and report result 1. Requests block and return their response,
 * and toasts, dialogs and screen changes are posted through a Handler or MainThread2, so the
 * public flows are meant to run off the main thread. Callbacks, appIdVer and the passwordWrong and
 * accountMissing flags are static and shared by every call.
 */
package nordaria.account2;

import nordaria.common.ServerUrls;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.vellano.account.login.LoginManager;
import com.vellano.account.login.RegisterPhoneActivity;
import com.vellano.account.login.UserInfoActivity;
import com.vellano.account.login.process.LoginResultNotifier;
import com.dian91.account.R;

import nordaria.account.AccountConfig;
import nordaria.account.AccountUrls;
import nordaria.io.AppConfig;
import nordaria.io.DeviceInfo;
import nordaria.http.HttpClient;
import nordaria.core2.HttpResponse;
import nordaria.log.ErrorLogger;
import nordaria.resource.ResourceInfo;
import nordaria.ui.DesCipher;
import nordaria.ui.MainThread2;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManager {
    /**
     * Receives the login outcome: 0,0 from onLoginSuccess, 1 with the server code from
     * showRequestError, or 1,4001 from showLoginFailed. Only onLoginSuccess clears it, so after a
     * failure it stays set for the next attempt.
     */
    public static LoginCallback loginCallback = null;
    /**
     * Of its three methods, only onSessionSuccess is called in this class, after a third-party
     * account is registered directly.
     */
    public static SessionListener sessionListener = null;
    /**
     * Fired once by visitorBind with 0 on success or 1 on failure and then set to null; it fires
     * only when visitorBind was given a non-null Handler.
     */
    public static BindCallback bindCallback = null;
    public static ActionCallback actionCallback = null;
    /**
     * When above zero, thirdLogin sends it as appidver and replaces the value 1 set for type 2 on
     * app 20000073, because put overwrites the key; for example appIdVer 3 makes the body carry
     * appidver 3.
     */
    public static int appIdVer = 0;
    public interface SessionListener
    {
        public void onLoginStart();
        public void onSessionSuccess();
        public void onSessionFailed();
    }
    public interface ActionCallback {
        public void onActionResult(boolean success);
    }
    public interface BindCallback {
        public void onBindResult(int result);
    }

    public interface LogoutCallback
    {
        public void onLogoutResult(boolean result);
    }

    public interface LoginCallback {
        public void onLoginResult(int result, int code);
    }

    /**
     * Creates LoginManager.BASE_DIR together with any missing parent folders, and does nothing
     * when the folder already exists.
     */
    public static void ensureBaseDir()
    {
        if(!new File(LoginManager.BASE_DIR).exists()) {
            new File(LoginManager.BASE_DIR).mkdirs();
        }
    }

    /**
     * Requests a visitor account with an empty body. It returns true only when the reply succeeds
     * and userid, SessionId and AutoLoginToken all parse; a missing field throws before anything
     * is stored, is logged, and yields false. When offline it shows the network toast and returns
     * false, and a failed reply also clears LoginManager's user info.
     */
    public static boolean visitorLogin(Context context) {
        boolean success = false;
        try {
            if(!DeviceInfo.isNetworkConnected(context)) {
                LoginSessionManager.showToast(context,R.string.loginsdk_net_err);
            } else {
                LoginSessionManager.ensureSession(context);

                HashMap<String, String> headers = new HashMap<String, String>();
                String body = "";
                LoginSessionManager.addCommonParams(headers, context,
                        body);
                HttpResponse resp = LoginSessionManager.postRequest(
                        AccountUrls.VISITOR_LOGIN_URL,
                        headers,
                        body);
                if (!resp.isSuccess()) {
                    MainThread2.showToast(context, resp.getMessage());
                    LoginManager.getInstance().setUserInfo(null);
                } else {
                    String response = resp.getBody();
                    JSONObject json = new JSONObject(response);
                    long uid = json.getLong("userid");
                    String sessionId = json.getString("SessionId");
                    String autoLoginToken = json.getString("AutoLoginToken");
                    LoginSessionManager.setSessionId(sessionId);
                    LoginSessionManager.setUserId(context, uid);
                    LoginSessionManager.setAutoLoginToken(context,
                            autoLoginToken);

                    // The user info is a ResourceInfo whose createTime holds the uid; a negative
                    // uid also sets selected.
                    ResourceInfo userInfo = new ResourceInfo();
                    userInfo.createTime = uid;
                    if (userInfo.createTime < 0) {
                        userInfo.selected = true;
                    }
                    LoginManager.getInstance().setUserInfo(userInfo);
                    success = true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return success;
    }

    /**
     * Registers a phone account with the fixed country code 86 and the app key as channel, stores
     * the returned session, then calls visitorBind on the same thread to finish. handler must be
     * non-null when the request fails, because the error toast is posted through it. pd may be
     * null. Exceptions, including JSON parse errors, are only logged.
     */
    public static void registerByPhone(final Activity context, final Handler handler, final ProgressDialog pd, String phone, String validateCode, String password) {
        try {
            if (!DeviceInfo.isNetworkConnected(context)) {
                LoginSessionManager.showToast(context,R.string.loginsdk_net_err);
            } else {
                LoginSessionManager.refreshSession(context);

                JSONObject json2 = new JSONObject();
                json2.put("phonecountrycode", "86");
                json2.put("phonenumber", phone);
                json2.put("validatecode", validateCode);
                json2.put("password", password);
                json2.put("channel", LoginManager.getInstance().getAppKey());
                String body = json2.toString();
                HashMap<String, String> headers = new HashMap<String, String>();

                LoginSessionManager.addCommonParams(headers, context,
                        body);
                final HttpResponse resp = LoginSessionManager.postRequest(
                        AccountUrls.REGISTER_URL,
                        headers,
                        body);
                if (!resp.isSuccess()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissDialog(pd);
                            Toast.makeText(context, resp.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    String response = resp.getBody();
                    JSONObject json = new JSONObject(response);
                    long uid = json.getLong("userid");
                    String sessionId = json.getString("SessionId");
                    String autoLoginToken = json.getString("AutoLoginToken");
                    LoginSessionManager.setSessionId(sessionId);
                    LoginSessionManager.setUserId(context, uid);
                    LoginSessionManager.setAutoLoginToken(context,
                            autoLoginToken);

                    // visitorBind completes the flow: on success it marks the phone bound and
                    // closes the Activity.
                    visitorBind(context, handler, pd);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * Binds the visitor to the account in the current session. With a null handler the request is
     * still sent, but no result is shown and bindCallback is not fired. On success the user info
     * is reloaded and the bound flag is written before the UI post, which shows a success toast
     * and finishes the context when it is an Activity.
     */
    private static void visitorBind(final Context context, final Handler handler, final ProgressDialog pd) {
        if(!DeviceInfo.isNetworkConnected(context)) {
            LoginSessionManager.showToast(context, R.string.loginsdk_net_err);
        } else {
            LoginSessionManager.refreshSession(context);

            String body = "";
            HashMap<String, String> headers = new HashMap<String, String>();
            LoginSessionManager.addCommonParams(headers, context,
                    body);
            final HttpResponse resp = LoginSessionManager.postRequest(
                    AccountUrls.VISITOR_BIND_URL, headers, body);
            if (handler != null) {
                int result = 0;
                if (!resp.isSuccess()) {
                    result = 1;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AccountManager.dismissDialog(pd);
                            Toast.makeText(context, resp.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    });
                } else {
                    UserAccountApi.refreshUserInfo(context);
                    markPhoneBound(context);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            AccountManager.dismissDialog(pd);
                            Toast.makeText(context, "绑定成功",
                                    Toast.LENGTH_LONG).show();
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    });
                }

                if (bindCallback != null) {
                    bindCallback.onBindResult(result);
                    bindCallback = null;
                }
            }
        }
    }

    /**
     * Stores the string yes in Settings.System under a key suffixed with AppConfig.appTag, so each
     * app tag has its own flag; isPhoneBound reads the same key.
     */
    public static void markPhoneBound(Context context)
    {
        Settings.System.putString(context.getContentResolver(), "app_bind_phone_" + AppConfig.appTag, "yes");
    }

    public static boolean isPhoneBound(Context context)
    {
        String value = Settings.System.getString(context.getContentResolver(), "app_bind_phone_" + AppConfig.appTag);
        // Only the exact value yes counts; a missing setting reads as null and gives false.
        return !TextUtils.isEmpty(value) && value.equals("yes");
    }

    /**
     * Logs out on the server, then clears local state. When offline it returns before the try, so
     * nothing is cleared and only the network toast is posted. Otherwise the finally block runs
     * whether the request fails, throws, or is skipped because checkLoggedInAndNotify returned
     * false; logoutCallback fires only when the request was actually sent.
     */
    public static void logout(final Context context, final Handler handler, final boolean clearLocal, final LogoutCallback logoutCallback) {
        if (!DeviceInfo.isNetworkConnected(context)) {
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.loginsdk_net_err, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return;
        }

        try
        {
            if(UserAccountApi.checkLoggedInAndNotify(context, handler, false)) {
                JSONObject json2 = new JSONObject();
                json2.put("username", "123");
                json2.put("password", "123");
                String body = json2.toString();
                HashMap<String, String> headers = new HashMap<String, String>();
                LoginSessionManager.addCommonParams(headers, context, body);
                HttpResponse resp = LoginSessionManager.postRequest(AccountUrls.LOG_OUT, headers, body);
                // A failed logout is only logged; local state is still cleared in finally.
                if (!resp.isSuccess()) {
                    Log.e("logoutOnThread errrrr", resp.getMessage());
                }

                if(logoutCallback!=null)
                {
                    logoutCallback.onLogoutResult(resp.isSuccess());
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        } finally {
            // clearLocal true drops just the session id and the in-memory user info and keeps the
            // stored user ids and auto-login token; false runs clearLoginState, which also resets
            // those stored values.
            if(clearLocal)
            {
                LoginSessionManager.setSessionId(null);
                LoginManager.getInstance().setUserInfo(null);
            }
            else
            {
                clearLoginState(context);
            }

            // Both flags are reset on every path that reaches finally, whatever clearLocal was.
            LoginManager.resultCode = 0;
            LoginManager.isVisitorBind = false;
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context.getApplicationContext(), R.string.account_logout, Toast.LENGTH_SHORT).show();
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                });
            }
        }
    }

    /**
     * Completes a login whose session is already stored. refreshUserInfo loads the profile, and if
     * LoginManager still has no user info, the stored login is cleared without touching the dialog
     * or any callback. Otherwise the main-thread block hides the keyboard, dismisses pd, finishes
     * the Activity, reports 0,0 to loginCallback and clears it, then broadcasts through
     * LoginResultNotifier.
     */
    public static void onLoginSuccess(final Activity activity, final ProgressDialog pd){
        UserAccountApi.refreshUserInfo(activity);
        if (LoginManager.getInstance().getUserInfo() == null) {
            clearLoginState(activity);
        } else {
            MainThread2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // getCurrentFocus can return null when nothing has focus; the resulting
                        // exception is caught and logged, so the rest of the block still runs.
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }

                    AccountManager.dismissDialog(pd);
                    activity.finish();
                    if (loginCallback != null) {
                        loginCallback.onLoginResult(0, 0);
                        clearLoginCallback();
                    }

                    LoginResultNotifier.notifyResult(activity.getApplicationContext(), 0, 0);
                }
            });
        }
    }

    /**
     * Shared failure path. On the main thread it dismisses pd and toasts the server message; when
     * that message is empty it toasts an error-code label followed by the number. It then clears
     * all login state and reports 1 with the server code to loginCallback. LoginResultNotifier
     * gets 1,0 rather than the code, and loginCallback is left set.
     */
    public static void showRequestError(final Context context, final ProgressDialog pd, final HttpResponse response) {
        MainThread2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AccountManager.dismissDialog(pd);

                if (!TextUtils.isEmpty(response.getMessage())) {
                    Toast.makeText(context, response.getMessage(),
                            Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "错误码："+response.getCode(),
                            Toast.LENGTH_LONG).show();
                }

                clearLoginState(context);

                if (loginCallback != null) {
                    loginCallback.onLoginResult(1, response.getCode());
                }

                LoginResultNotifier.notifyResult(context.getApplicationContext(), 1, 0);
            }
        });
    }

    /**
     * Reports a combined password and third-party failure with the fixed code 4001. The
     * account-missing toast appears only when both flags are set, for example when
     * loginWithPassword got 4001 and the type 1 thirdLogin got 8005; any other combination shows
     * the wrong-account-or-password toast.
     */
    private static void showLoginFailed(final Activity activity, final ProgressDialog pd){
        MainThread2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                AccountManager.dismissDialog(pd);

                if(passwordWrong && accountMissing)
                {
                    Toast.makeText(activity, "账号不存在",
                            Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(activity, "帐号或密码错误",
                            Toast.LENGTH_LONG).show();
                }

                clearLoginState(activity);

                if (loginCallback != null) {
                    loginCallback.onLoginResult(1, 4001);
                }

                LoginResultNotifier.notifyResult(activity.getApplicationContext(), 1, 4001);
            }
        });
    }

    /**
     * Tolerates a null dialog; any Throwable from dismiss is logged and swallowed, so the posted
     * UI blocks can call it unconditionally and still continue.
     */
    private static void dismissDialog(ProgressDialog pd) {
        if (pd != null) {
            try {
                pd.dismiss();
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
        }
    }

    /**
     * Joins app id, the number 4, local uid, account id and the literal closeAccount with &&
     * separators, encrypts the result with DesCipher and sends it as the msg query value of a
     * blocking GET. Returns true only when the JSON reply has code 0. An empty encryption result
     * skips the request and gives false; network or parse errors are logged and give false.
     */
    public static boolean closeAccount(Context context){
        boolean closeAccount = false;

        String param = AppConfig.getAppId(context) +"&&4&&" + LoginManager.getInstance().getLocalUid(context) + "&&"+LoginManager.getInstance().getAccountId()+"&&closeAccount";
        String content = DesCipher.encrypt(param);
        if(!TextUtils.isEmpty(content)){

            String url = ServerUrls.getPandahomeBaseUrl() + "default.aspx?debug=SaveCancelInfo&msg=";
            String urlString = url + content;

            try {
                String resp = HttpClient.get(urlString);
                JSONObject json = new JSONObject(resp);
                if(json.getInt("code") == 0 ){
                    closeAccount = true;
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        return closeAccount;
    }

    public static void clearLoginCallback(){
        loginCallback = null;
    }

    /**
     * Clears the session id, sets the stored user id and the setUser91Id value to -1, and clears
     * the auto-login token and the in-memory user info. Password, SMS and third-party login each
     * call it before their request, so a failed attempt does not leave the previous account
     * active.
     */
    public static void clearLoginState(Context context){
        LoginSessionManager.setSessionId(null);
        LoginSessionManager.setUserId(context, -1);
        LoginSessionManager.setUser91Id(context, -1);
        LoginSessionManager.setAutoLoginToken(context, null);
        LoginManager.getInstance().setUserInfo(null);
    }

    /**
     * Defaults loginHint to null and showError to true.
     */
    public static void thirdLogin(final Activity context, final Handler handler, final ProgressDialog pd, final JSONObject info, final int type) throws JSONException{
        thirdLogin(context, handler, pd, info, type, null);
    }

    public static void thirdLogin(final Activity context, final Handler handler, final ProgressDialog pd, final JSONObject info, final int type, String loginHint) throws JSONException{
        thirdLogin(context, handler, pd, info, type, loginHint, true);
    }

    /**
     * Set when password login answers 4001 and reset at the start of each loginWithPassword call;
     * read only by showLoginFailed.
     */
    private static boolean passwordWrong;
    /**
     * Set when a type 1 thirdLogin answers 8005; reset by each thirdLogin that gets past the
     * network check.
     */
    public static boolean accountMissing;
    /**
     * Logs in with a third-party account of the given type and info. It clears the previous login
     * first, so any online call leaves the user logged out unless it succeeds. With showError, a
     * failure resets cookies for loginHint when one is given, reports through showRequestError and
     * finishes the Activity. Without showError the failure is silent, which lets the credential
     * helpers try another path. JSON errors in the reply propagate to the caller.
     */
    public static void thirdLogin(final Activity context, final Handler handler, final ProgressDialog pd, final JSONObject info, final int type, String loginHint, boolean showError) throws JSONException{
        if (!DeviceInfo.isNetworkConnected(context))
            return;

        accountMissing = false;

        clearLoginState(context);
        LoginSessionManager.ensureSession(context);

        JSONObject json = new JSONObject();
        json.put("accounttype", type);
        json.put("accountinfo", info);
        if (type == 2 && AppConfig.getAppId(context) == 20000073) {
            json.put("appidver", 1);
        }

        if(appIdVer > 0) {
            json.put("appidver", appIdVer);
        }
        final String body = json.toString();
        HashMap<String, String> headers = new HashMap<String, String>();

        LoginSessionManager.addCommonParams(headers, context, body);
        final HttpResponse resp = LoginSessionManager.postRequest(AccountUrls.THIRD_LOGIN_URL, headers, body);

        if (!resp.isSuccess()) {
            final int code = resp.getCode();

            if((type == 1) && (code == 8005))
            {
                accountMissing = true;
            }

            if (showError) {
                if(!TextUtils.isEmpty(loginHint)) {
                    // The hint is used as the cookie URL whose session cookies are reset.
                    setSessionCookie(context, loginHint);
                }

                showRequestError(context.getApplicationContext(), pd, resp);
                context.finish();
            }
        } else {
            // A successful third-party reply marks the login as not by phone before uid is
            // checked.
            LoginSessionManager.setLoginByPhone(context, false);
            String response = resp.getBody();
            json = new JSONObject(response);

            long uid = json.getLong("userid");
            String sessionId = json.getString("SessionId");
            String autoLoginToken = json.getString("AutoLoginToken");
            final String registerToken = json.getString("RegisterToken");
            final int isEditInfo = json.getInt("IsEditInfo");

            // A uid of 0 sends the flow to registration with RegisterToken. The SessionId and
            // token of this reply are not stored on this branch, because thirdRegister stores its
            // own.
            if (uid == 0) {
                // firstLoginBind chooses phone-binding registration on a new screen. Otherwise
                // registration happens here, and on success an isEditInfo of 1 with any type
                // except 10 opens the profile editor with isVisitorBind set; all other cases
                // complete the login.
                if (AccountConfig.firstLoginBind) {
                    //通过绑定手机完成注册
                    navigateRegisterPhone(context, handler, pd, registerToken, type);
                } else {
                    //直接注册
                    if (thirdRegister(context, handler, registerToken, true)) {
                        if (sessionListener != null) {
                            sessionListener.onSessionSuccess();
                        }

                        if (isEditInfo == 1 && type != 10) {
                            LoginManager.isVisitorBind = true;
                            navigateUserInfo(context, handler, pd);
                        } else {
                            onLoginSuccess(context, pd);
                        }
                    }
                }
            } else {
                LoginSessionManager.setSessionId(sessionId);
                LoginSessionManager.setUserId(context, uid);
                LoginSessionManager.setAutoLoginToken(context,
                        autoLoginToken);
                onLoginSuccess(context, pd);
            }
        }
    }

    /**
     * Posts the switch to RegisterPhoneActivity with the register token, the account type as a
     * string and TYPE 1, then finishes the current Activity; handler must be non-null.
     */
    private static void navigateRegisterPhone(final Activity context, final Handler handler, final ProgressDialog pd, final String registerToken, final int type) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AccountManager.dismissDialog(pd);
                Intent register = new Intent();
                register.setClass(context, RegisterPhoneActivity.class);
                register.putExtra(RegisterPhoneActivity.EXTRA_REGISTER_TOKEN, registerToken);
                register.putExtra("account_type", type+"");
                register.putExtra("TYPE", 1);
                context.startActivity(register);
                context.finish();
            }
        });
    }

    /**
     * Opens UserInfoActivity in place of the current screen; loginCallback and LoginResultNotifier
     * are not called on this path.
     */
    private static void navigateUserInfo(final Activity context, final Handler handler, final ProgressDialog pd) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AccountManager.dismissDialog(pd);
                Intent userinfo = new Intent();
                userinfo.setClass(context, UserInfoActivity.class);
                context.startActivity(userinfo);
                context.finish();
            }
        });
    }

    /**
     * Registers the third-party account from registerToken with empty phone fields and stores the
     * returned session on success. A reply code of 1 on the first try clears the session id and
     * retries once with isSecond false, so a second code 1 falls through to the normal success or
     * failure check. A failed reply posts a toast and finishes the Activity; offline or exceptions
     * return false without finishing it.
     */
    private static boolean thirdRegister(Activity context, Handler handler, String registerToken, boolean isSecond) {
        boolean result ;
        try {
            if (!DeviceInfo.isNetworkConnected(context)) {
                LoginSessionManager.showToast(context,R.string.loginsdk_net_err);
                return false;
            } else {
                LoginSessionManager.ensureSession(context);

                JSONObject json2 = new JSONObject();
                json2.put("registertoken", registerToken);
                json2.put("phonecountrycode", "");
                json2.put("phonenumber", "");
                json2.put("validatecode", "");
                json2.put("channel", LoginManager.getInstance().getAppKey());
                String body = json2.toString();
                HashMap<String, String> headers = new HashMap<String, String>();

                LoginSessionManager.addCommonParams(headers, context, body);
                final HttpResponse resp = LoginSessionManager.postRequest(AccountUrls.THIRD_REGISTER_URL, headers, body);
                if (resp.getCode() == 1 && isSecond) {
                    LoginSessionManager.setSessionId(null);
                    return thirdRegister(context, handler, registerToken, false);
                } else if (!resp.isSuccess()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, resp.getMessage(),
                                    Toast.LENGTH_LONG).show();
                            context.finish();
                        }
                    });
                    result = false;
                } else {
                    String response = resp.getBody();
                    JSONObject json = new JSONObject(response);
                    long uid = json.getLong("userid");
                    String sessionId = json.getString("SessionId");
                    String autoLoginToken = json.getString("AutoLoginToken");
                    LoginSessionManager.setSessionId(sessionId);
                    LoginSessionManager.setUserId(context, uid);
                    LoginSessionManager.setAutoLoginToken(context, autoLoginToken);
                    result = true;

                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            return false;
        }
        return  result;
    }

    /**
     * Turns cookie acceptance on, removes all session cookies, sets an empty cookie value for url
     * and syncs. CookieSyncManager.createInstance must run before getInstance, which otherwise
     * throws.
     */
    public static void setSessionCookie(Context context, String url) {
        try {
            CookieSyncManager.createInstance(context);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.removeSessionCookie();
            cookieManager.setCookie(url, "");
            CookieSyncManager.getInstance().sync();
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Password login that reports failures to the user.
     */
    public static void login(final Activity context, final String uname, final String pass,
                             final Handler h, final ProgressDialog pd){
        loginWithPassword(context,uname, pass,h,pd,true);
    }

    /**
     * Signs in with username and password. After onLoginSuccess it saves the username as phone
     * number, the password and the login-by-phone flag. Returns false only when offline or when
     * the server answers 3007, which is reported even with showError false. Every other outcome,
     * including a failed request or an exception, returns true, so callers check
     * LoginManager.hasUserInfo to learn whether it worked.
     */
    public static boolean loginWithPassword(final Activity context, final String uname, final String pass, final Handler h,
                         final ProgressDialog pd,boolean showError) {
        int statusCode = -1;
        passwordWrong = false;

        try {
            Context applicationContext = context.getApplicationContext();
            if(!DeviceInfo.isNetworkConnected(applicationContext)) {
                return false;
            }

            clearLoginState(applicationContext);
            LoginSessionManager.ensureSession(applicationContext);

            JSONObject json2 = new JSONObject();
            json2.put("username", uname);
            json2.put("password", pass);

            final String body = json2.toString();
            HashMap<String, String> headers = new HashMap<String, String>();

            LoginSessionManager.addCommonParams(headers, applicationContext, body);
            final HttpResponse resp = LoginSessionManager.postRequest(AccountUrls.LOGIN_URL, headers, body);
            if (!resp.isSuccess()) {
                statusCode = resp.getCode();
                if (statusCode == 3007) {
                    showRequestError(applicationContext, pd, resp);
                    return false;
                } else {
                    // 4001 is kept in passwordWrong so showLoginFailed can choose its message.
                    if (statusCode == 4001) {
                        passwordWrong = true;
                    }

                    if(showError) {
                        showRequestError(applicationContext, pd, resp);
                    }
                }
            } else {
                String response = resp.getBody();
                JSONObject json = new JSONObject(response);
                long uid = json.getLong("userid");
                String sessionId = json.getString("SessionId");
                String autoLoginToken = json.getString("AutoLoginToken");
                LoginSessionManager.setSessionId(sessionId);
                LoginSessionManager.setUserId(applicationContext, uid);
                LoginSessionManager.setAutoLoginToken(applicationContext,
                        autoLoginToken);

                /**
                 * 登录成功
                 */
                onLoginSuccess(context, pd);
                LoginSessionManager.setPhoneNumber(applicationContext, uname);
                LoginSessionManager.setPhoneNumberPassword(applicationContext, pass);
                LoginSessionManager.setLoginByPhone(applicationContext, true);
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return true;
    }

    /**
     * Tries password login silently. If that did not return false and produced no user info, it
     * retries the same credentials as a type 1 third-party login. Success there saves the
     * credentials; failure calls showLoginFailed, whose message depends on the flags both attempts
     * set. Example: a password reply of 4001 and a third-party reply of 8005 give the
     * account-missing toast. When password login succeeds, neither branch runs.
     */
    public static void loginAndSaveCredentials(final Activity context, final Handler h,
                                  final ProgressDialog pd, final String uname, final String pass) {
        try {
            if(!DeviceInfo.isNetworkConnected(context)) {
                return;
            }

            if(loginWithPassword(context, uname, pass, h, pd, false) && !LoginManager.getInstance().hasUserInfo()) {
                JSONObject json = new JSONObject();
                json.put("user91name", uname);
                json.put("pass91word", pass);
                thirdLogin(context, h, pd, json, 1, null, false);

                if (LoginManager.getInstance().hasUserInfo()) {
                    LoginSessionManager.setPhoneNumber(context, uname);
                    LoginSessionManager.setPhoneNumberPassword(context, pass);
                } else {
                    showLoginFailed(context, pd);
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Makes the same two attempts in reverse order: type 1 third-party login first, then password
     * login only when the first left no user info. showLoginFailed runs only when the password
     * attempt also fails without returning false.
     */
    public static void loginRetryCredentials(final Activity context, final Handler h,
                                             final ProgressDialog pd, final String uname, final String pass) {
        try {
            if(!DeviceInfo.isNetworkConnected(context)) {
                return;
            }

            JSONObject json = new JSONObject();
            json.put("user91name", uname);
            json.put("pass91word", pass);
            thirdLogin(context, h, pd, json, 1, null, false);

            if (LoginManager.getInstance().hasUserInfo()) {
                LoginSessionManager.setPhoneNumber(context, uname);
                LoginSessionManager.setPhoneNumberPassword(context, pass);
            } else if(loginWithPassword(context, uname, pass, h, pd, false) && !LoginManager.getInstance().hasUserInfo()) {
                showLoginFailed(context, pd);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * Signs in with a phone number (country code 86) and an SMS code. Failure goes through
     * showRequestError and success through onLoginSuccess. Unlike password login, it does not save
     * the phone number or the login-by-phone flag.
     */
    public static void phoneSmsLogin(final Activity context, final ProgressDialog pd, String phone, String smsCode) {
        if (!DeviceInfo.isNetworkConnected(context)) {
            return;
        }

        try {
            clearLoginState(context);
            LoginSessionManager.ensureSession(context);

            JSONObject json = new JSONObject();
            json.put("phonenumber", phone);
            json.put("phonecountrycode", "86");
            json.put("validatecode", smsCode);

            final String body = json.toString();

            HashMap<String, String> headers = new HashMap<String, String>();
            LoginSessionManager.addCommonParams(headers, context,
                    body);

            final HttpResponse resp = LoginSessionManager.postRequest(AccountUrls.LOGIN_SMS_CODE_URL, headers, body);
            if (!resp.isSuccess()) {
                showRequestError(context, pd, resp);
            } else {
                String response = resp.getBody();
                JSONObject res = new JSONObject(response);
                long uid = res.getLong("userid");
                String sessionId = res.getString("SessionId");
                String autoLoginToken = res.getString("AutoLoginToken");
                LoginSessionManager.setSessionId(sessionId);
                LoginSessionManager.setUserId(context, uid);
                LoginSessionManager.setAutoLoginToken(context, autoLoginToken);
                onLoginSuccess(context, pd);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    /**
     * 查询手机号状态
     * @return true 表示请求成功
     */
    public static boolean checkPhoneStatus(Context context, String phone, int type, String accountType)
    {
        // When offline it shows a toast and returns false, the same result as a failed reply, so
        // false does not tell the two cases apart.
        if (!DeviceInfo.isNetworkConnected(context)) {
            MainThread2.showToastRes(context, R.string.loginsdk_net_err);
            return false;
        }

        LoginSessionManager.ensureSession(context);

        try {
            JSONObject json = new JSONObject();
            json.put("phonenumber", phone);
            json.put("phonecountrycode", "86");
            // type is sent in the from field; accountType is optional and is left out when null or
            // empty.
            json.put("from", type);

            if(!TextUtils.isEmpty(accountType))
            {
                json.put("accounttype", accountType);
            }

            final String body = json.toString();
            HashMap<String, String> headers = new HashMap<String, String>();

            LoginSessionManager.addCommonParams(headers, context, body);
            final HttpResponse resp = LoginSessionManager.postRequest(AccountUrls.CHECK_PHONE_STATUS, headers, body);

            // The reply body is not parsed; only the request's success is returned, and JSON
            // errors are logged and give false.
            if (!resp.isSuccess()) {
                MainThread2.showToast(context, resp.getMessage());
            } else {
                return true;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        return false;
    }
}

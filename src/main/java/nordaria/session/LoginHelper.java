/*
 * Starts the account session, tries automatic login, opens the login page and logs users out. It
 * turns login outcomes into analytics events, a login-state event and push registration. In this
 * class every success path goes through onLoginSucceeded and every failure path through
 * onLoginFailed. LoginCallback and LoginListener keep an application context for the callbacks
 * that LoginManager.openLoginPage invokes later.
 */
package nordaria.session;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vellano.account.login.LoginManager;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.push.FLPushManager;

import nordaria.account2.AccountManager;
import nordaria.app.AppGlobals;
import nordaria.reflect.AppReflectBridge;
import nordaria.event.EventBus;
import nordaria.log.ErrorLogger;

public class LoginHelper {

    /**
     * 启动账号相关的服务
     */
    public static void startSession(Context ctx) {
        // Overseas mode is set before either init call. AppGlobals.isEnabled selects the visitor
        // init path, and both paths receive the channel from Analytics.
        LoginManager.getInstance().setOverseas(true);
        if (AppGlobals.isEnabled()) {
            LoginManager.getInstance().initForVisitor(ctx, Analytics.getChannel(ctx));
        } else {
            LoginManager.getInstance().init(ctx, Analytics.getChannel(ctx));
        }

    }

    /**
     * 尝试自动登录
     *
     * @return true假如自动登录成功
     */
    public static boolean tryAutoLogin(Context ctx) {
        // checkLogin alone decides the result, and failure is reported here with code 0, while
        // LoginCallback reports -1.
        boolean result = LoginManager.getInstance().checkLogin(ctx);
        if (result) {
            onLoginSucceeded(ctx);
        } else {
            onLoginFailed(0, ctx);
        }
        return result;
    }

    public static void loginWithListener(Context ctx, LoginListener listener) {
        // A null listener is replaced by a default LoginListener for the same context, and a fresh
        // LoginCallback is made on every call.
        LoginListener l = listener;
        if (l == null) {
            l = new LoginListener(ctx);
        }
        LoginCallback cb = new LoginCallback(ctx);
        LoginManager.getInstance().openLoginPage(ctx, l, cb);
    }

    public static void logoutUser(Context ctx) {
        LoginManager.getInstance().logout(ctx);
        Bundle bundle = new Bundle();
        // Type 0 on the login-state channel marks logout, matching the type 1 published by
        // showLoginSuccess. EventBus.init is called before each publish in this class.
        bundle.putInt("type", 0);
        EventBus.init();
        EventBus.publishEvent("event_login_state_change", bundle);
    }

    public static class LoginCallback implements AccountManager.SessionListener {

        /**
         * Null when constructed with a null context, and onLoginSucceeded then skips push
         * registration.
         */
        private Context context;

        public LoginCallback(Context ctx) {
            if (ctx != null) {
                context = ctx.getApplicationContext();
            }
        }

        @Override
        public void onLoginStart() {

        }

        @Override
        public void onSessionSuccess() {
            onLoginSucceeded(context);
        }

        @Override
        public void onSessionFailed() {
            onLoginFailed(-1, context);
        }
    }

    public static class LoginListener implements AccountManager.LoginCallback {

        /**
         * Unlike LoginCallback, a null context here falls back to AppGlobals.getAppContext.
         */
        private Context appContext;

        public LoginListener(Context ctx) {
            if (ctx != null) {
                appContext = ctx.getApplicationContext();
            } else {
                appContext = AppGlobals.getAppContext();
            }
        }

        @Override
        public void onLoginResult(int result, int code) {

            // Result 0 means success and result 1 means failure with the code passed on, while any
            // other result is ignored.
            switch (result) {
                case 0:
                    showLoginSuccess();
                    break;
                case 1:
                    onFailure(code);
                    break;
                default:
                    break;
            }

        }

        /**
         * Publishes type 1 first, then records success and registers push, then starts a service
         * named by class. A failure to start that service is logged and does not undo the login.
         */
        public void showLoginSuccess() {
            final Bundle bundle = new Bundle();
            bundle.putInt("type", 1);
            EventBus.init();
            EventBus.publishEvent("event_login_state_change", bundle);

            onLoginSucceeded(appContext);

            try {
                Intent intent = new Intent();
                intent.setClassName(appContext, "com.dalneno.videopaper.activity.vip.VipCheckService");
                appContext.startService(intent);
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }

        public void onFailure(int code) {
            LoginHelper.onLoginFailed(code, appContext);
        }
    }

    /**
     * Logs the success label under the analytics event id and fetches the gold-coin info. When a
     * context is present, it also sends the local uid and account id to the push manager.
     */
    private static void onLoginSucceeded(Context context) {
        Analytics.logEvent(context, 23180008, "succ");
        AppReflectBridge.fetchGoldCoinClearedInfo();
        if (context != null){
            FLPushManager.Companion.getInstance().sendMessage(context, LoginManager.getInstance().getLocalUid(context), LoginManager.getInstance().getAccountId());
        }
    }

    private static void onLoginFailed(int code, Context context) {
        // Failure logs the fail label under the same event id that success uses.
        Analytics.logEvent(context, 23180008, "fail");
    }

}

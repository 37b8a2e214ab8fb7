package com.dalneno.corelib.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.vellano.account.login.LoginManager;

import nordaria.session.LoginHelper;

/**
 * The screens' way into the account: starting the account service, signing in again with the
 * saved account, and opening the login page with a callback told the result.
 */
public class AccountUtils {

    /**
     * Told the login result: result 0 is success, 1 failure with a code. A screen overrides the
     * form it uses (onResult, onProgress or onItemSelected, all called with result and code); the
     * default onResult does the app-wide work of a login (state event, analytics, push).
     */
    public static class AccountCallback extends LoginHelper.LoginListener {

        public AccountCallback(Context context) {
            super(context);
        }

        @Override
        public void onLoginResult(int result, int code) {
            onResult(result, code);
            onProgress(result, code);
            onItemSelected(result, code);
        }

        public void onResult(int result, int code) {
            super.onLoginResult(result, code);
        }

        public void onProgress(int result, int code) {
        }

        public void onItemSelected(int result, int code) {
        }
    }

    /** The callback of a login started from an activity. */
    public static class LoginCallback extends AccountCallback {
        public LoginCallback(Activity activity) {
            super(activity);
        }
    }

    /** Starts the account service when the application starts. */
    public static void init(Application application) {
        LoginHelper.startSession(application);
    }

    /** Signs in again with the saved account, off the start-up path. */
    public static void loadAccount(Context context) {
        LoginHelper.tryAutoLogin(context);
    }

    /** On the main screen: signs in with the saved account when no user is loaded yet. */
    public static void initAccount(Activity activity) {
        if (!LoginManager.getInstance().hasUserInfo()) {
            LoginHelper.tryAutoLogin(activity);
        }
    }

    public static void login(Context context, AccountCallback callback) {
        LoginHelper.loginWithListener(context, callback);
    }

    public static void showLogin(Context context, AccountCallback callback) {
        login(context, callback);
    }
}

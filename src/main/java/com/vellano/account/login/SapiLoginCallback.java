/*
 * Receives the SAPI authorization result for a BaiduLoginActivity. On success, the current
 * session's uid and bduss go into a JSON object, which AccountManager.thirdLogin receives on a
 * background thread with the activity's handler and progress dialog. On failure, or when no
 * session exists, any message is toasted and the activity finishes.
 */
package com.vellano.account.login;

import android.widget.Toast;

import com.baidu.sapi2.SapiAccount;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.sapi2.shell.listener.AuthorizationListener;

import org.json.JSONObject;

import nordaria.account2.AccountManager;
import nordaria.io.AsyncExecutor;
import nordaria.log.ErrorLogger;

/**
 * Baidu login result: the Baidu session signs in to the account server (account type 3).
 */
class SapiLoginCallback extends AuthorizationListener {
    private static final int ACCOUNT_TYPE_BAIDU = 3;

    private final BaiduLoginActivity activity;

    SapiLoginCallback(BaiduLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        final SapiAccount account = SapiAccountManager.getInstance().getSession();
        // A success without a session is handled as a failure with an empty message, so no toast
        // appears and the activity just closes.
        if (account == null) {
            onFailed(-1, "");
            return;
        }
        // Shown on the callback's thread before the background work starts; thirdLogin receives
        // the same dialog.
        activity.progressDialog.show();
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject info = new JSONObject();
                    info.put("uid", account.uid);
                    info.put("bduss", account.bduss);
                    AccountManager.thirdLogin(activity, activity.handler, activity.progressDialog, info, ACCOUNT_TYPE_BAIDU);
                } catch (Exception e) {
                    // Any exception from building the JSON or from thirdLogin is logged and not
                    // rethrown.
                    ErrorLogger.log(e);
                }
            }
        });
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        // Null and empty messages are not toasted, but the activity still finishes.
        if (errorMsg != null && errorMsg.length() > 0) {
            Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
        }
        activity.finish();
    }
}

/*
 * Bridges the QQ SDK's IUiListener callbacks to the account server. From a JSON response, openid,
 * access_token and expires_in are copied into a request JSON. AccountManager.thirdLogin receives
 * it on a background thread, with the handler and optional progress dialog given at construction.
 * Errors and cancellation are posted to the handler, which must run on the UI thread for the
 * dialog and toast.
 */
package com.vellano.account.login.sso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import nordaria.account2.AccountManager;
import nordaria.io.AsyncExecutor;
import nordaria.log.ErrorLogger;

/**
 * Receives the QQ authorization and signs in to the account server with it (account type 2).
 */
public class QqLoginListener implements IUiListener {
    private static final int ACCOUNT_TYPE_QQ = 2;

    private final Activity activity;
    private final Handler handler;
    /**
     * May be null; each use in this class checks it before showing or dismissing.
     */
    private final ProgressDialog progress;

    public QqLoginListener(Activity activity, Handler handler, ProgressDialog progress) {
        this.activity = activity;
        this.handler = handler;
        this.progress = progress;
    }

    @Override
    public void onComplete(Object response) {
        // Anything other than a JSONObject, null included, goes to onError, so the user sees a
        // toast.
        if (!(response instanceof JSONObject)) {
            onError(new UiError(-1, "QQ login returned no data", null));
            return;
        }
        final JSONObject result = (JSONObject) response;
        if (progress != null) {
            progress.show();
        }
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject info = new JSONObject();
                    // optString returns an empty string for a missing key, so absent fields are
                    // sent as "" rather than failing.
                    info.put("openid", result.optString("openid"));
                    info.put("accesstoken", result.optString("access_token"));
                    info.put("expiresin", result.optString("expires_in"));
                    AccountManager.thirdLogin(activity, handler, progress, info, ACCOUNT_TYPE_QQ);
                } catch (Exception e) {
                    // Exceptions are logged only; nothing is posted to the user from here.
                    ErrorLogger.log(e);
                }
            }
        });
    }

    @Override
    public void onError(final UiError error) {
        // Dialog and Toast work goes through the handler, so this callback may arrive on any
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progress != null) {
                    progress.dismiss();
                }
                Toast.makeText(activity, error.errorMessage, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onCancel() {
        // Cancelling only dismisses the dialog; no message is shown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progress != null) {
                    progress.dismiss();
                }
            }
        });
    }
}

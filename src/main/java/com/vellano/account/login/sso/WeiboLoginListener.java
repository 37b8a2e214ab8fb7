/*
 * Bridges the Weibo SDK's auth callbacks to the account server. The uid, access_token and
 * expires_in strings from the result Bundle go into a request JSON, which
 * AccountManager.thirdLogin receives on a background thread with the handler and optional progress
 * dialog. Exceptions and cancellation are posted to the handler for the dialog and toast.
 */
package com.vellano.account.login.sso;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

import nordaria.account2.AccountManager;
import nordaria.io.AsyncExecutor;
import nordaria.log.ErrorLogger;

/**
 * Receives the Weibo authorization and signs in to the account server with it (account type 4).
 */
public class WeiboLoginListener implements WeiboAuthListener {
    private static final int ACCOUNT_TYPE_WEIBO = 4;

    private final Activity activity;
    private final Handler handler;
    /**
     * May be null; each use in this class checks it before showing or dismissing.
     */
    private final ProgressDialog progress;

    public WeiboLoginListener(Activity activity, Handler handler, ProgressDialog progress) {
        this.activity = activity;
        this.handler = handler;
        this.progress = progress;
    }

    @Override
    public void onComplete(final Bundle values) {
        if (progress != null) {
            progress.show();
        }
        AsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject info = new JSONObject();
                    // Bundle.getString returns null for a missing key, and JSONObject.put with
                    // null removes the key, so an absent field is left out of the request.
                    info.put("uid", values.getString("uid"));
                    info.put("accesstoken", values.getString("access_token"));
                    info.put("expiresin", values.getString("expires_in"));
                    AccountManager.thirdLogin(activity, handler, progress, info, ACCOUNT_TYPE_WEIBO);
                } catch (Exception e) {
                    // Exceptions are logged only; nothing is posted to the user from here.
                    ErrorLogger.log(e);
                }
            }
        });
    }

    @Override
    public void onWeiboException(final WeiboException e) {
        // Dialog and Toast work goes through the handler, so this callback may arrive on any
        // thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progress != null) {
                    progress.dismiss();
                }
                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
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

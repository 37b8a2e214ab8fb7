/*
 * Watches each URL the WebView is about to load or starts loading. A URL from which
 * CommonLoginActivity.extractCode yields a code is kept out of the WebView and starts a background
 * thirdLogin call, once per client. That call gets the code, the optional openid and the
 * activity's url as redirect address. The activity's progressDialog, handler and url fields are
 * shared with it.
 */
package com.vellano.account.login;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import nordaria.account2.AccountManager;
import nordaria.io.AsyncExecutor;
import nordaria.log.ErrorLogger;

/**
 * Web OAuth for CommonLoginActivity: once the provider redirects with an authorization code, the
 * page is not loaded; the code (and QQ's openid) signs in to the account server.
 */
class LoginWebViewClient extends WebViewClient {
    private final CommonLoginActivity activity;
    private final int type;
    /**
     * Set on the first URL that carries a code and not cleared in this class, so later
     * code-bearing URLs are swallowed without a second login.
     */
    private boolean loggingIn = false;

    LoginWebViewClient(CommonLoginActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        final String code = CommonLoginActivity.extractCode(url);
        // With no code, false lets the WebView load the page itself.
        if (code == null) {
            return false;
        }
        if (!loggingIn) {
            loggingIn = true;
            final String openId = CommonLoginActivity.extractOpenId(url);
            activity.progressDialog.show();
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject info = new JSONObject();
                        info.put("code", code);
                        if (openId != null) {
                            info.put("openid", openId);
                        }
                        info.put("redirecturl", activity.url);
                        // Runs on the executor's thread with the activity's own handler and
                        // progress dialog.
                        AccountManager.thirdLogin(activity, activity.handler, activity.progressDialog, info, type);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }
            });
        }
        // True is returned even when a login is already underway, so the WebView never shows the
        // redirect page.
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // A code-bearing URL that reaches this callback is stopped first and sent down the same
        // path; loggingIn prevents a second login if both callbacks see one URL.
        if (CommonLoginActivity.extractCode(url) != null) {
            view.stopLoading();
            shouldOverrideUrlLoading(view, url);
            return;
        }
        super.onPageStarted(view, url, favicon);
    }
}

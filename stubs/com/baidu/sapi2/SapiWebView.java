// Stand-in for Baidu's account SDK (SAPI, com.baidu.sapi2), which is not served. The Baidu login
// page cannot be reached here: loadLogin reports a failure to the listener at once.
package com.baidu.sapi2;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.baidu.sapi2.shell.listener.AuthorizationListener;

public class SapiWebView extends WebView {
    public static final int ERROR_NOT_AVAILABLE = -1;

    private AuthorizationListener authorizationListener;

    public SapiWebView(Context context) {
        super(context);
    }

    public SapiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAuthorizationListener(AuthorizationListener listener) {
        this.authorizationListener = listener;
    }

    public void loadLogin() {
        if (authorizationListener != null) {
            authorizationListener.onFailed(ERROR_NOT_AVAILABLE, "Baidu login is not available");
        }
    }

    /** No Baidu activity ever returns a result here, so there is nothing to hand on. */
    public void onAuthorizedResult(int requestCode, int resultCode, Intent data) {
    }
}

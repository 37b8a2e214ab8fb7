// Stand-in for Baidu's account SDK (SAPI, com.baidu.sapi2), which is not served: the listener of
// a Baidu login in a SapiWebView.
package com.baidu.sapi2.shell.listener;

public abstract class AuthorizationListener {
    public abstract void onSuccess();

    public abstract void onFailed(int errorCode, String errorMsg);
}

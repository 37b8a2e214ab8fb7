package com.baidu.screenlock.core.lock.lockview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.screenlock.core.lock.lockview.base.BaseLockChildView;

import nordaria.log.ErrorLogger;

/**
 * A web page shown on the lock. Web links open in the page; a link to anything else (an app, a
 * market) leaves the lock: with the password check on, the page first asks its lock view to
 * unlock.
 */
public class LockWebView extends WebView {

    private boolean checkPassword = false;
    private BaseLockChildView.ChildCallback childCallback;

    public LockWebView(Context context) {
        super(context);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
                    return false;
                }
                openOutside(url);
                return true;
            }
        });
    }

    private void openOutside(String url) {
        if (checkPassword && childCallback != null) {
            childCallback.requestUnlock(true, false, null, 0, null);
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public void setCheckPassword(boolean checkPassword) {
        this.checkPassword = checkPassword;
    }

    public void setChildCallback(BaseLockChildView.ChildCallback childCallback) {
        this.childCallback = childCallback;
    }
}

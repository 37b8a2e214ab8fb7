package com.dalneno.corelib.ad;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * The web view of an ad page, for a host screen: loads the "url" extra of the screen's intent,
 * pauses and resumes with the screen, and goes back in the page history; when there is no page to
 * go back to (or no url), the callback is told to close the screen.
 */
public class AdBrowserContainer extends FrameLayout {

    public interface Callback {
        void onClose();
    }

    private final WebView webView;
    private Callback callback;

    public AdBrowserContainer(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void loadFromIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            close();
            return;
        }
        webView.loadUrl(url);
    }

    public void goBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            close();
        }
    }

    public void resume() {
        webView.onResume();
    }

    public void pause() {
        webView.onPause();
    }

    private void close() {
        if (callback != null) {
            callback.onClose();
        }
    }
}

/*
 * Shows the url extra full-screen in a WebView with JavaScript on, and finishes at once when there
 * is no url. A non-empty title extra stays the screen title; otherwise each page title the WebView
 * reports replaces it. Back walks the WebView history before leaving the screen, and the WebView
 * is destroyed with the activity.
 */
package com.dalneno.corelib.webview;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-app browser of ads and banners: shows the "url" extra, with the "title" extra (else the
 * page's title) as the screen title. Back goes back in the page history first.
 */
public class AdvertSDKBrowserActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            // The return leaves webView null, which is why onBackPressed and onDestroy check it.
            return;
        }
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        webView = new WebView(this);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // A plain WebViewClient keeps link clicks loading inside this WebView instead of handing
        // them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The extra is read again at each title, and "" counts as no title, just as at the
                // check above. So with no title extra, each new page's title replaces the last
                // one.
                if (TextUtils.isEmpty(getIntent().getStringExtra("title")) && !TextUtils.isEmpty(pageTitle)) {
                    setTitle(pageTitle);
                }
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Once the history is used up, back falls through to the default and closes the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // webView is still null when onCreate finished early for lack of a url.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}

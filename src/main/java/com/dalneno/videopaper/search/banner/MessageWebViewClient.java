package com.dalneno.videopaper.search.banner;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import nordaria.log.ErrorLogger;

/**
 * Keeps web links of the message page inside the page; any other address (an app link, a phone
 * number, a market link) is handed to the system.
 */
class MessageWebViewClient extends WebViewClient {
    final MessageWebViewActivity activity;

    MessageWebViewClient(MessageWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        return true;
    }
}

package com.dalneno.corelib.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.util.IntentUtils;
import com.dian91.ad.AdvertSDKManager;

/**
 * Opening web links of ads and topics: web links in the in-app ad browser with a title, other
 * links (deep links) with the app that handles them.
 */
public class WebViewHelper {

    /** Sets up the WebView of the (plugin) process. */
    public static void init(Context context) {
        WebViewInitializer.init(context);
    }

    /** A link as a loadable url: trimmed, with "http://" when it has no scheme; "" for none. */
    public static String normalizeUrl(String url) {
        if (url == null) {
            return "";
        }
        String u = url.trim();
        if (u.isEmpty()) {
            return u;
        }
        if (u.startsWith("//")) {
            return "http:" + u;
        }
        return u.contains("://") || u.matches("(?s)[a-zA-Z][a-zA-Z0-9+-]*:.*") ? u : "http://" + u;
    }

    /** Opens the link; extras (may be null) are added to the browser's intent. */
    public static boolean openLink(Context context, String title, AdvertSDKManager.AdvertInfo adInfo, String link,
                                   Bundle extras) {
        if (context == null || TextUtils.isEmpty(link)) {
            return false;
        }
        String url = normalizeUrl(link);
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = new Intent(context, AdvertSDKBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", title);
            if (adInfo != null) {
                intent.putExtra("ad", AdvertSDKManager.toExtra(adInfo));
            }
            if (extras != null) {
                intent.putExtras(extras);
            }
            IntentUtils.startActivity(context, intent);
            return true;
        }
        return IntentUtils.startActivitySafely(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

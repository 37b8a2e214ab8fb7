package com.dalneno.corelib.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dalneno.corelib.util.IntentUtils;
import com.dalneno.corelib.webview.AdvertSDKBrowserActivity;
import com.dian91.ad.AdvertSDKManager;

/**
 * Opens the link of an ad: a web link in the ad browser (or in the web screen a host set with
 * setWebLauncher, as the plugin does), any other link (a deep link or market uri) with the
 * activity that handles it. Opening counts as a click of the ad.
 */
public class AdvertJumper {

    public interface WebJumper {
        void jumpToWeb(Context context, String url, AdvertSDKManager.AdvertInfo adInfo);
    }

    private static WebJumper webLauncher;

    public static void setWebLauncher(WebJumper launcher) {
        webLauncher = launcher;
    }

    public static boolean jump(Context context, String url, AdvertSDKManager.AdvertInfo adInfo) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        if (adInfo != null) {
            AdvertSDKManager.submitAdEvent(context, adInfo, AdvertSDKManager.AdvertInfo.EVENT_CLICK);
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            if (webLauncher != null) {
                webLauncher.jumpToWeb(context, url, adInfo);
            } else {
                Intent intent = new Intent(context, AdvertSDKBrowserActivity.class);
                intent.putExtra("url", url);
                if (adInfo != null) {
                    intent.putExtra("title", adInfo.title);
                    intent.putExtra("ad", AdvertSDKManager.toExtra(adInfo));
                }
                IntentUtils.startActivity(context, intent);
            }
            return true;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return IntentUtils.startActivitySafely(context, intent);
    }

    public static boolean open(Context context, String url, AdvertSDKManager.AdvertInfo adInfo) {
        return jump(context, url, adInfo);
    }
}

/*
 * Hosts one full-screen WebView for a URL passed in the launching Intent, with JavaScript on and a
 * JsBridge object exposed to the page, and finishes at once when no URL is given. Two static
 * helpers take the activity as an argument: startWeChat shows a toast and hands a WeChatLaunchTask
 * to ThreadUtils, while openWeChat starts the launcher activity of a fixed external package in a
 * new task. md5Hex turns a string into a lowercase hexadecimal MD5 digest of 32 characters.
 */
package com.dalneno.corelib.webview;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalneno.corelib.util.ThreadUtils;
import nordaria.common.ToastUtil;

import java.security.MessageDigest;

public class CommonWebViewActivity extends Activity {

    private WebView webView;

    /**
     * Builds an explicit MAIN/LAUNCHER intent for the component named below, and
     * FLAG_ACTIVITY_NEW_TASK starts that app in its own task. Any exception from starting it, such
     * as ActivityNotFoundException when the package is not installed, is caught and shown as a
     * short toast instead of crashing.
     */
    static void openWeChat(CommonWebViewActivity activity) {
        try {
            Intent intent = new Intent();
            ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(componentName);
            activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            Toast.makeText(activity.getApplicationContext(),
                    "\u65e0\u6cd5\u8df3\u8f6c\u5230\u5fae\u4fe1\uff0c\u8bf7\u68c0\u67e5\u60a8\u662f\u5426\u5b89\u88c5\u4e86\u5fae\u4fe1\uff01",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The toast appears at once on the caller's thread. The activity and text then go to
     * WeChatLaunchTask, which runs through ThreadUtils.execute.
     */
    static void startWeChat(CommonWebViewActivity activity, String text) {
        ToastUtil.show("\u6b63\u5728\u542f\u52a8\u5fae\u4fe1..");
        ThreadUtils.execute(new WeChatLaunchTask(activity, text));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout rlWebview = new RelativeLayout(this);
        setContentView(rlWebview);
        // The URL comes from the extra keyed "webviewstrkey". An empty or missing value skips
        // building the WebView and finishes the activity.
        String url = getIntent().getStringExtra("webviewstrkey");
        if (!TextUtils.isEmpty(url)) {

            webView = new WebView(this);
            ViewGroup.LayoutParams mWebViewLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rlWebview.addView(webView, mWebViewLp);
            WebSettings settings = webView.getSettings();
            settings.setDefaultTextEncodingName("utf-8");
            settings.setJavaScriptEnabled(true);
            JsBridge bridge = new JsBridge(this);
            // The page reaches the bridge under whatever name bridge.toString() returns.
            webView.addJavascriptInterface(bridge, bridge.toString());
            // Setting a plain WebViewClient makes link navigation load inside this WebView instead
            // of being handed to another app.
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        } else {
            finish();
        }

    }

    public static String md5Hex(String content) {
        String newname = "";
        try {
            byte[] b = content.getBytes("UTF-8");
            byte[] digest = MessageDigest.getInstance("MD5").digest(b);
            // End calculate MD5

            // Convert digest to HEX string
            StringBuilder uniqueName = new StringBuilder(digest.length * 2);
            for (byte one : digest) {
                // Integer.toHexString drops leading zeros, so bytes below 0x10 get a padding zero.
                // For example, byte 0x0A masks to 10, prints as "a" and becomes "0a". The 0xFF
                // mask also turns a negative byte such as -1 into 255, which prints as "ff".
                if ((one & 0xFF) < 0x10) {
                    uniqueName.append("0");
                }
                uniqueName.append(Integer.toHexString(one & 0xFF));
            }
            newname = uniqueName.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // If hashing fails, the result is "ad_" plus the current milliseconds, so it is not a
            // hash and differs from call to call.
            newname = "ad_" + System.currentTimeMillis();
        }
        return newname;
    }
}

package com.dalneno.corelib.webview;

import android.webkit.JavascriptInterface;

/**
 * What the page in CommonWebViewActivity may call: open WeChat, or copy a text and then open
 * WeChat (to paste it there).
 */
public class JsBridge {

    private final CommonWebViewActivity activity;

    public JsBridge(CommonWebViewActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void openWeChat() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonWebViewActivity.openWeChat(activity);
            }
        });
    }

    @JavascriptInterface
    public void startWeChat(final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonWebViewActivity.startWeChat(activity, text);
            }
        });
    }

    @Override
    public String toString() {
        return "JsBridge";
    }
}

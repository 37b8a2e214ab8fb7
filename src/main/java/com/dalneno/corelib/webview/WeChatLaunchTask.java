package com.dalneno.corelib.webview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts the text on the clipboard, then opens WeChat on the main thread, so that the user can paste
 * it there.
 */
class WeChatLaunchTask implements Runnable {

    private final CommonWebViewActivity activity;
    private final String text;

    WeChatLaunchTask(CommonWebViewActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                if (cm != null && text != null) {
                    cm.setPrimaryClip(ClipData.newPlainText("text", text));
                }
                CommonWebViewActivity.openWeChat(activity);
            }
        });
    }
}

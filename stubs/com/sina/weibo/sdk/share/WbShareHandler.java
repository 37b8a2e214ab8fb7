// Stand-in for the Weibo SDK's share handler (com.sina.weibo.sdk), which is not served. There is
// no Weibo client to hand a post to, so a share fails at once; a result intent is read by its
// error code as the SDK does (0 success, 1 cancel, else failure).
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";

    private final Activity activity;
    private boolean registered;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = WbSdk.isInstalled();
        return registered;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (activity instanceof WbShareCallback) {
            ((WbShareCallback) activity).onWbShareFail();
        }
    }

    public boolean doResultIntent(Intent intent, WbShareCallback callback) {
        if (intent == null || callback == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
            return false;
        }
        int code = intent.getIntExtra(EXTRA_ERR_CODE, -1);
        if (code == 0) {
            callback.onWbShareSuccess();
        } else if (code == 1) {
            callback.onWbShareCancel();
        } else {
            callback.onWbShareFail();
        }
        return true;
    }
}

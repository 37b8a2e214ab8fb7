// Stand-in for the Weibo SDK's share result callback (com.sina.weibo.sdk), which is not served.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}

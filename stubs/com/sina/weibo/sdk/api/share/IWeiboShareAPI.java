// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which is not served: the share API that the
// app registers and that parses responses out of the intent the Weibo client sends back.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
    boolean registerApp();

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}

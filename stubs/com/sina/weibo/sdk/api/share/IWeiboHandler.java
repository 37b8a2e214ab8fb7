// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which is not served: the callback that receives
// share responses.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}

// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which is not served: a share response as the
// Weibo client hands it back, with its error code and message.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
    public String transaction;
}

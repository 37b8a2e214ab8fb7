// Stand-in for the Weibo SDK's share message (com.sina.weibo.sdk), which is not served: the text
// and picture of one Weibo post.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}

// Stand-in for the Weibo SDK's text part of a post (com.sina.weibo.sdk), which is not served.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}

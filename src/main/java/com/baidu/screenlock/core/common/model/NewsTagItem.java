package com.baidu.screenlock.core.common.model;

/**
 * One tag (channel) of the lock screen's news list: its id and title, what a tap does (act) and
 * whether it is the tag selected at first.
 */
public class NewsTagItem {
    public String act;
    public boolean selected;
    public String tagId;
    public String title;
}

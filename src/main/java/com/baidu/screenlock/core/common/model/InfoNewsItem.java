package com.baidu.screenlock.core.common.model;

/**
 * One entry of the lock screen's news list: its text, logo, style, what a tap does (act) and the
 * label it is counted under.
 */
public class InfoNewsItem {
    public String act;
    public String bottomLeft;
    public String logo;
    public String statLabel;
    public int style;
    public String text;
}

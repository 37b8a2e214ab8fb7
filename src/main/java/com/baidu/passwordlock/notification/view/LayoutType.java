package com.baidu.passwordlock.notification.view;

/**
 * How a notice is drawn on the lock screen: a plain notice, or a news ad (icon and headline).
 */
public enum LayoutType {
    NORMAL, ADNEWS
}

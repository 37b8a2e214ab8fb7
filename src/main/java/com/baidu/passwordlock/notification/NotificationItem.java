package com.baidu.passwordlock.notification;

import com.baidu.passwordlock.notification.view.LayoutType;

/**
 * A lock screen notice with its look: whether the title is hidden, its layout, and the prompt
 * it starts with ("GoSearchWebView" opens the web page of a news ad).
 */
public class NotificationItem extends LNotification {
    public boolean isHideTitle;
    public LayoutType layoutType = LayoutType.NORMAL;
    public String lprompt_type_start;
}

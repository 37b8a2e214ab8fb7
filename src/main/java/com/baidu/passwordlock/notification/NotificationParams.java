package com.baidu.passwordlock.notification;

import android.graphics.Bitmap;

/**
 * What a status bar notice shows: its title, text and large icon.
 */
public class NotificationParams {
    public String title;
    public String text;
    public Bitmap icon;
}

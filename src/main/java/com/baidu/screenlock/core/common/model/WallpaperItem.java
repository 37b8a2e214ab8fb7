package com.baidu.screenlock.core.common.model;

/**
 * One lock screen wallpaper of the server's picture list: its id, name and picture address.
 */
public class WallpaperItem {

    public int picId;

    public String picName;

    public String picUrl;
}

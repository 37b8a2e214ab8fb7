package com.dalneno.corelib.bean;

/**
 * Neither wallpaper reference is initialized here, so both start null.
 */
public class WallpaperPackBean {

    public int wallpaperType;

    public String coverUrl;

    public String name;

    public String summary;

    public int status;

    public long updateTime;

    public WallpaperQQWechatBean qqWechatWallpaper;

    public WallpaperStaticBean staticWallpaper;

}

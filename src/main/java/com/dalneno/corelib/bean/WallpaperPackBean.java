/*
 * Plain data holder for a wallpaper pack: its bound picture, preview media and status, plus nested
 * WallpaperQQWechatBean and WallpaperStaticBean entries that may be null.
 */
package com.dalneno.corelib.bean;

public class WallpaperPackBean {

    public int bindPicId;

    public int bindPicType;

    public int bindPicPrice;

    public String previewIconUrl;

    public String previewVideoUrl;

    public int wallpaperType;

    public String coverUrl;

    public String name;

    public String summary;

    public int status;

    public long updateTime;

    public WallpaperQQWechatBean qqWechatWallpaper;

    public WallpaperStaticBean staticWallpaper;

}

/*
 * Read-only view of a wallpaper's name, author, description, preview and cover URLs.
 */
package com.dalneno.corelib.bean;

/**
 * 壁纸信息类
 */
public interface WallpaperInfo2 {

    String getName();

    String getAuthor();

    String getPreviewUrl(); //大图地址

    String getCoverUrl();   //封面地址

    String getDescription();

}

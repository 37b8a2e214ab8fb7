/*
 * Extends WallpaperInfo2 with getters for name, cover URL, description, duration and category.
 */
package com.dalneno.corelib.bean;

public interface MetaProvider extends WallpaperInfo2{

    public String getName2();

    public String getCoverUrl2();

    public String getDescription2();

    public long getDuration();

    public String getCategory();

}

/*
 * Data holder for one page of a wallpaper listing: title, links, description, thumbnail, creation
 * time, sharer, total count, page index, type, status and name/code labels.
 */
package com.dalneno.videopaper.event.model;

import java.util.List;

public class WallpaperPage {

    public String title;//视频标题
    public String link;
    public String detailUrl;

    public String description;//视频简介

    public String thumbUrl;//主题缩略图

    public long createTime;//创建时间

    public String author;//分享人

    public long totalCount;//总数

    public int pageIndex;//页码

    public int type;

    public int status;

    /**
     * Has no initializer, so it stays null until assigned.
     */
    public List<Label> labels;

    public static class Label {
        public String name;
        public String code;
    }

}

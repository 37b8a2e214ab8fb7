/*
 * Fills in the rank list base for static wallpapers: the STATIC resource type, the title string,
 * and StaticWallpaperMultiDetailActivity as the class returned from getDetailClass.
 */
package com.dalneno.videopaper.wallpaper.staticpaper;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.wallpaper.RankListActivity;

import nordaria.constant.ResourceType;

/**
 * 静态壁纸榜单
 */
public class StaticRankListActivity extends RankListActivity {
    @Override
    protected int getResType() {
        return ResourceType.STATIC;
    }

    @Override
    protected int getTitleRes() {
        return R.string.rank_title_static;
    }

    @Override
    protected Class<?> getDetailClass() {
        return StaticWallpaperMultiDetailActivity.class;
    }
}

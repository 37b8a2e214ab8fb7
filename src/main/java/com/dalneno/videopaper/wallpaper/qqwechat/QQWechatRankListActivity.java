/*
 * Fills in the rank list base for QQ and WeChat wallpapers: the QQ_WECHAT resource type, the title
 * string, and QQWechatWallpaperMultiDetailActivity as the class returned from getDetailClass.
 */
package com.dalneno.videopaper.wallpaper.qqwechat;

import com.dalneno.videopaper.R;
import com.dalneno.videopaper.wallpaper.RankListActivity;

import nordaria.constant.ResourceType;

/**
 * QQ、微信壁纸榜单
 */
public class QQWechatRankListActivity extends RankListActivity {
    @Override
    protected int getResType() {
        return ResourceType.QQ_WECHAT;
    }

    @Override
    protected int getTitleRes() {
        return R.string.rank_title_qqwechat;
    }

    @Override
    protected Class<?> getDetailClass() {
        return QQWechatWallpaperMultiDetailActivity.class;
    }
}

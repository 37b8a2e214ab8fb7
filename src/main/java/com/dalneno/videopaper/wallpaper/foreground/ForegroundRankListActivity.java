package com.dalneno.videopaper.wallpaper.foreground;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.wallpaper.RankListActivity;

import nordaria.constant.ResourceType;

import java.util.List;

/**
 * 前景壁纸榜单: a ranked foreground wallpaper opens in the foreground video detail with the
 * ranked ones around it.
 */
public class ForegroundRankListActivity extends RankListActivity {
    @Override
    protected int getResType() {
        return ResourceType.FOREGROUND;
    }

    @Override
    protected int getTitleRes() {
        return R.string.rank_title_foreground;
    }

    @Override
    protected void openItem(MediaItem item, List<MediaItem> all, int position) {
        ForegroundWallpaperCommonListActivity.openDetail(this, all, position);
    }
}

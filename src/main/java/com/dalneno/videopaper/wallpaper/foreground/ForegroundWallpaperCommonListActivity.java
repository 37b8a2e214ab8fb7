package com.dalneno.videopaper.wallpaper.foreground;

import android.content.Context;
import android.text.TextUtils;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.wallpaper.RankListActivity;

import nordaria.constant.ResourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of foreground wallpapers: extra_title is shown as the title, extra_res_id (when given)
 * filters the list. A tap opens the foreground video detail with the listed ones around it.
 */
public class ForegroundWallpaperCommonListActivity extends RankListActivity {

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("extra_title");
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    protected int getResType() {
        return ResourceType.FOREGROUND;
    }

    @Override
    protected int getTitleRes() {
        return R.string.wallpaper_tab_foreground;
    }

    @Override
    protected String getFilter() {
        String resId = getIntent().getStringExtra("extra_res_id");
        return resId == null ? "" : resId;
    }

    @Override
    protected void openItem(MediaItem item, List<MediaItem> all, int position) {
        openDetail(this, all, position);
    }

    static void openDetail(Context context, List<MediaItem> all, int position) {
        List<Long> ids = new ArrayList<>();
        int start = -1;
        for (int i = 0; i < all.size(); i++) {
            try {
                long id = Long.parseLong(all.get(i).resId);
                if (i == position) {
                    start = ids.size();
                }
                ids.add(id);
            } catch (NumberFormatException e) {
                // a wallpaper without a numeric id cannot be opened in the detail
            }
        }
        long[] array = new long[ids.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ids.get(i);
        }
        if (start >= 0) {
            AppVideoDetailVerticalActivityForForeground.start(context, array, start);
        }
    }
}

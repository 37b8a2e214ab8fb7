package com.dalneno.videopaper.personalcenter.wallpaperwindow;

import android.content.Context;

import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;

/**
 * The wallpapers of one author (resId), page by page, in the wallpaper window rows
 * (wallpaper_window_item: thumb, title, price). Subclasses load a page and bind one kind of item.
 */
public abstract class WallpaperWindowBaseAdapter<T> extends EnhanceRecyclerAdapter<T> {
    protected long resId;

    public WallpaperWindowBaseAdapter(Context context) {
        super(context, R.layout.wallpaper_window_item, true);
        this.context = context;
    }

    /** true once a page came back short, so there is nothing further to load */
    public boolean isLastPage() {
        return !hasMore();
    }
}

/*
 * Wraps SearchMultiWallpaperAdapter in a three-column, non-nested-scrolling grid for embedding in
 * a larger search results page. setData passes the list and page type to the adapter, then posts
 * the refresh to the main thread, so callers on any thread can feed results.
 */
package com.dalneno.videopaper.search.multi;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.widget.GridItemDecoration;
import com.dalneno.videopaper.R;

import nordaria.app.AppGlobals;

import java.util.List;

public class SearchMultiWallpaperView extends LinearLayout {

    private RecyclerView recyclerView;
    private SearchMultiWallpaperAdapter adapter;

    public SearchMultiWallpaperView(Context context) {
        super(context);

        initView(context);
    }

    public SearchMultiWallpaperView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public SearchMultiWallpaperView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent and then added as a child that fills this LinearLayout; all
        // three constructors go through here.
        View view = inflate(context, R.layout.search_multi_wallpaper_view, null);

        addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Three columns match the three-item preview limit of the adapter, so the previews fill
        // one row.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
        GridItemDecoration itemDecoration = new GridItemDecoration();
        itemDecoration.setSpacing(8, 8, 8, 8);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new SearchMultiWallpaperAdapter(context);
        recyclerView.setAdapter(adapter);
        // Nested scrolling is off so this grid does not take scroll gestures from the page that
        // contains it.
        recyclerView.setNestedScrollingEnabled(false);
    }

    public void setData(List<WallpaperStaticBean> all, int pageType) {
        adapter.setData(all, pageType);
        // Data is swapped at once on the caller's thread, but notifyDataSetChanged is posted to
        // the main thread, because only the UI thread may touch the RecyclerView.
        AppGlobals.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }
}

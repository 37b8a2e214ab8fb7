/*
 * Fragment that lists WallpaperStaticBean items in the wallpaper window. createAdapter supplies a
 * WallpaperWindowStaticAdapter for the given resId, and onViewCreated attaches a click listener to
 * it. A click on a loaded row logs an analytics event and opens
 * StaticWallpaperMultiDetailActivity. The intent carries the clicked item's title, paging hints
 * and the whole loaded list.
 */
package com.dalneno.videopaper.personalcenter.wallpaperwindow;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

public class WallpaperWindowStaticFragment extends WallpaperWindowBaseFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The base setup runs before adapter receives the listener.
        super.onViewCreated(view, savedInstanceState);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int id) {
                // The cast relies on createAdapter below returning a WallpaperWindowStaticAdapter.
                List<WallpaperStaticBean> items = ((WallpaperWindowStaticAdapter)adapter).getItems();
                // A null list or a position at or past the list size makes the click do nothing.
                if (items != null && position < items.size()) {
                    Analytics.onEvent(AppGlobals.getContext(), 32400002, AppGlobals.getContext().getResources().getString(R.string.wallpaper_window_static_wallpaper_click));
                    WallpaperStaticBean wallpaperStaticBean = items.get(position);
                    Intent staticIntent = new Intent(AppGlobals.getContext(), StaticWallpaperMultiDetailActivity.class);
                    // The bean's title field is sent under the resId key.
                    staticIntent.putExtra("resId", wallpaperStaticBean.title);
                    // pageIndex is always 1 here, and hasNext is derived from the list size rather
                    // than from the adapter: 20 loaded items gives true, 19 gives false.
                    staticIntent.putExtra("pageIndex", 1);
                    staticIntent.putExtra("hasNext", items.size() >= 20);
                    // The raw ArrayList cast throws ClassCastException if getItems returns another
                    // List type.
                    staticIntent.putParcelableArrayListExtra("initList", (ArrayList) items);
                    staticIntent.putExtra("fromSp", AnalyticsConstants.FROM_WALLPAPER_WINDOW_STATIC);
                    ActivityLauncher.launch(AppGlobals.getContext(), staticIntent);
                }
            }
        });
    }

    @Override
    public WallpaperWindowBaseAdapter createAdapter(long resId) {
        // getActivity supplies the adapter's context, and resId is passed on to its loader.
        return new WallpaperWindowStaticAdapter(getActivity(), resId);
    }
}

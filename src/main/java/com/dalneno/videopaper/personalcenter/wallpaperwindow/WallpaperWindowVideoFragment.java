/*
 * Fragment that lists MediaItem entries in the wallpaper window. createAdapter supplies a
 * WallpaperWindowVideoAdapter for the given resId. A click on a loaded row logs an analytics event
 * and hands the whole list and the clicked item to VideoDetailLauncher.
 */
package com.dalneno.videopaper.personalcenter.wallpaperwindow;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.detail.VideoDetailLauncher;

import nordaria.app.AppGlobals;

import java.util.List;

public class WallpaperWindowVideoFragment extends WallpaperWindowBaseFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The base setup runs before the listener is attached to adapter.
        super.onViewCreated(view, savedInstanceState);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int id) {
                // The cast holds only because createAdapter below returns a
                // WallpaperWindowVideoAdapter.
                List<MediaItem> mediaItems = ((WallpaperWindowVideoAdapter)adapter).getItems();
                // A null list or an index at or past its size, e.g. position 4 with 4 items, makes
                // the click do nothing.
                if (mediaItems != null && position < mediaItems.size()) {
                    Analytics.onEvent(AppGlobals.getContext(), 32400002, AppGlobals.getContext().getResources().getString(R.string.wallpaper_window_video_click));
                    MediaItem mediaItem = mediaItems.get(position);
                    // The full loaded list is passed along with the clicked item, plus the
                    // wallpaper window video source constant.
                    VideoDetailLauncher.launch(AppGlobals.getContext(), mediaItems, mediaItem, AnalyticsConstants.FROM_WALLPAPER_WINDOW_VIDEO);
                }
            }
        });
    }

    @Override
    public WallpaperWindowBaseAdapter createAdapter(long resId) {
        // getActivity supplies the adapter's context.
        return new WallpaperWindowVideoAdapter(getActivity(), resId);
    }
}

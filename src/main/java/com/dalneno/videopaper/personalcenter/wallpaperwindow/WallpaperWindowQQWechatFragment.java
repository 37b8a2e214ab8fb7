/*
 * Fragment that lists WallpaperQQWechatBean items in the wallpaper window. createAdapter supplies
 * a WallpaperWindowQQWechatAdapter for the given resId, and onViewCreated attaches a click
 * listener to it. A click on a loaded row logs an analytics event and opens
 * QQWechatWallpaperMultiDetailActivity. The intent carries the clicked item's title, the adapter's
 * current page, whether more pages remain, the whole loaded list and the search keyword.
 */
package com.dalneno.videopaper.personalcenter.wallpaperwindow;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.WallpaperQQWechatBean;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.search.SearchResultView;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;

import nordaria.app.AppGlobals;
import nordaria.common.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

public class WallpaperWindowQQWechatFragment extends WallpaperWindowBaseFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The base setup runs before the listener is attached to adapter.
        super.onViewCreated(view, savedInstanceState);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, int position, int id) {
                // The cast holds only because createAdapter below returns a
                // WallpaperWindowQQWechatAdapter.
                List<WallpaperQQWechatBean> items = ((WallpaperWindowQQWechatAdapter)adapter).getItems();
                // Clicks are ignored when the list is null or the position is past its end, e.g. a
                // click at position 5 with 5 items loaded.
                if (items != null && position < items.size()) {
                    Analytics.onEvent(AppGlobals.getContext(), 32400002, AppGlobals.getContext().getResources().getString(R.string.wallpaper_window_qq_wechat_click));
                    WallpaperQQWechatBean wallpaperQQWechatBean = items.get(position);
                    Intent qqIntent = new Intent(AppGlobals.getContext(), QQWechatWallpaperMultiDetailActivity.class);
                    // The bean's title field is sent under the resId key.
                    qqIntent.putExtra("resId", wallpaperQQWechatBean.title);
                    // These two extras come from the adapter's live paging state: a list loaded
                    // through page 3 sends 3, and hasNext is true unless that page was the last.
                    qqIntent.putExtra("pageIndex", adapter.getPageIndex());
                    qqIntent.putExtra("hasNext", !adapter.isLastPage());
                    // The full loaded list goes out, not only the clicked item. The raw ArrayList
                    // cast throws ClassCastException if getItems returns another List type.
                    qqIntent.putParcelableArrayListExtra("initList", (ArrayList) items);
                    qqIntent.putExtra("fromSp", AnalyticsConstants.FROM_WALLPAPER_WINDOW_QQ_WECHAT);
                    // The static SearchResultView.keyword is read at click time.
                    qqIntent.putExtra("extraId", SearchResultView.keyword);
                    ActivityLauncher.launch(AppGlobals.getContext(), qqIntent);
                }
            }
        });
    }

    @Override
    public WallpaperWindowBaseAdapter createAdapter(long resId) {
        // getActivity supplies the adapter's context, and resId is passed on for its loader.
        return new WallpaperWindowQQWechatAdapter(getActivity(), resId);
    }
}

/*
 * Shows local downloaded wallpapers first, then online static wallpapers loaded in pages, with
 * extra placeholder rows between the two groups. On page 1, loadData reads the local items, clears
 * the online cache and sets localCount, placeholderCount and moreItemPosition. getItemCount,
 * getItemViewType and onBindHolder all read those three fields to map a position to an empty
 * notice, a "more" entry, a separator or a wallpaper. Tapping a local item opens cropping through
 * the fragment; tapping an online item opens a detail page seeded with every online bean loaded so
 * far.
 */
package com.dalneno.videopaper.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.analytics.AnalyticsConstants;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.bean.WallpaperStaticBean;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.CropResult;
import com.dalneno.videopaper.activity.diymake.DiyCropActivity;
import com.dalneno.videopaper.loader.NativeHelper;
import com.dalneno.videopaper.util.PaperNavigator;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;

import nordaria.api4.ContentApi;
import nordaria.common.ActivityLauncher;
import nordaria.common.FileNameBuilder;
import nordaria.common.FileUtil;
import nordaria.core2.ListResult;
import nordaria.data.SubscribeUserStore;
import nordaria.app.AppGlobals;
import nordaria.image.ImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadPickAdapter extends EnhanceRecyclerAdapter<WallpaperItem> {
    private int moreItemPosition = -1;//“更多”入口所在的位置
    private int placeholderCount = 0;//占位图个数
    /**
     * Passed through to DiyCropActivity; set by setCropType.
     */
    private int cropType = 0;
    /**
     * Number of local items at the front of the data list; set only when page 1 loads.
     */
    private int localCount = 0;
    private Fragment fragment;
    /**
     * Raw beans from every online page since the last page-1 load, handed to the detail page.
     */
    private ArrayList<WallpaperStaticBean> onlineWallpapers = new ArrayList<>();

    /**
     * Type 0 is the empty notice, 2 is the "more" entry, 3 is a separator, and any other type, in
     * practice 1, is a wallpaper item.
     */
    private static BaseRecyclerAdapter.ItemViewTypeProvider layoutProvider = new BaseRecyclerAdapter.ItemViewTypeProvider() {

        @Override
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            if (viewType == 0) {
                return R.layout.layout_download_nothing;
            } else if (viewType == 2) {
                return R.layout.layout_download_pick_more;
            } else if (viewType == 3) {
                return R.layout.view_separator;
            }
            return R.layout.layout_download_pick_item;
        }
    };

    public DownloadPickAdapter(Fragment fragment) {
        super(fragment.getContext(), layoutProvider);
        this.fragment = fragment;
        // Each online request asks for 30 items, and load-more paging is turned on.
        pageSize = 30;
        setLoadMoreEnabled(true);
    }

    /**
     * Worked example: 4 local items plus online results give placeholderCount 2 and
     * moreItemPosition 5, so position 5 is type 2, position 4 is type 3, and 0 to 3 are type 1.
     * With no local items, position 0 is type 0 whatever else exists.
     */
    @Override
    public int getItemViewType(int position) {
        if (localCount == 0 && position == 0) {
            return 0;
        } else if (placeholderCount > 0 && position == moreItemPosition) {
            return 2;
        } else if ((placeholderCount > 1 && position == moreItemPosition - 1) || (placeholderCount > 2 && position == moreItemPosition - 2)) {
            return 3;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // Placeholder rows have no backing item, so they are added on top of the base count.
        return super.getItemCount() + placeholderCount;
    }

    @Override
    public void onBindHolder(BaseRecyclerViewHolder holder, int position) {
        super.onBindHolder(holder, position);
        int type = holder.getViewType();
        // The empty notice and separators carry no data to bind.
        if (type == 0 || type == 3) {
            return;
        } else if (type == 2) {
            holder.setOnClickListener(R.id.iv_more, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The "more" entry logs an event and opens the main tab.
                    Analytics.onEvent(AppGlobals.getAppContext(), 30000114, R.string.diy_make_pick_material_tab_download_click_more);
                    PaperNavigator.openMainTab(false);
                }
            });
            return;
        }

        // Positions after moreItemPosition are online items, and their data index skips the
        // placeholder slots; with localCount 4 and placeholderCount 2, position 6 maps to item 4.
        // With no placeholders, moreItemPosition is localCount - 1 and no shift is applied.
        final boolean isOnlineWallpaper = position > moreItemPosition;
        final WallpaperItem item = getItem(isOnlineWallpaper ? (position - placeholderCount) : position);
        if (item == null) {
            return;
        }
        holder.setItem(item);
        String picUrl = item.getThumbUrl();
        // A thumbnail that is a local path is turned into a file URI before it goes to the image
        // loader.
        if (FileUtil.fileExists(picUrl)) {
            picUrl = Uri.fromFile(new File(picUrl)).toString();
        }
        holder.setImage(R.id.iv_video_thumb, picUrl, ImageOptions.VIDEO_ROUNDED_OPTIONS);
        holder.setTag(R.id.iv_video_thumb, holder);
        holder.setOnClickListener(R.id.iv_video_thumb, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOnlineWallpaper) {
                    Analytics.onEvent(AppGlobals.getAppContext(), 30000114, R.string.diy_make_pick_material_tab_download_click_online);
                    openDetailPage(item.videoId);
                } else {
                    // Local items open cropping as PIC or VIDEO according to isStatic, with
                    // request code 1002, so the result is delivered to the fragment.
                    DiyCropActivity.startCropFromUri(fragment, item.isStatic() ? CropResult.CropType.PIC : CropResult.CropType.VIDEO, item.videoUrl, cropType, 1002);
                }
            }
        });
    }

    /**
     * Gives the detail page the current page index, whether more pages exist and the cached online
     * beans, so it can continue from where the list is.
     */
    private void openDetailPage(String resId) {
        Intent intent = new Intent(AppGlobals.getContext(), StaticWallpaperMultiDetailActivity.class);
        intent.putExtra("resId", resId);
        intent.putExtra("pageIndex", pageIndex);
        intent.putExtra("hasNext", hasMore());
        intent.putParcelableArrayListExtra("initList", onlineWallpapers);
        intent.putExtra("fromSp", AnalyticsConstants.FROM_SP_DOWNLOAD_PICK);
        ActivityLauncher.startActivity(AppGlobals.getContext(), intent);
    }

    @Override
    protected ListResult<WallpaperItem> loadData(Bundle args) {
        List<WallpaperItem> localList = null;
        // Page 1 clears localCount and the online cache so a refresh starts over; later pages only
        // append.
        if (pageIndex == 1) {
            localCount = 0;
            localList = loadLocalWallpapers();
            onlineWallpapers.clear();
        }
        ListResult<WallpaperStaticBean> apiResult = ContentApi.fetchStaticWallpapers(AppGlobals.getAppContext(), false, 0, pageIndex, pageSize);
        List<WallpaperItem> list = new ArrayList<>();
        if (apiResult.items != null && apiResult.items.size() > 0) {
            for (WallpaperStaticBean staticBean : apiResult.items) {
                // Only the title, thumbnail and subtitle go into the list item; the full bean is
                // kept in onlineWallpapers.
                WallpaperItem item = WallpaperItem.createStaticWallpaper(staticBean.title, staticBean.thumbUrl, null, staticBean.subtitle);
                list.add(item);
            }
            onlineWallpapers.addAll(apiResult.items);
        }

        ListResult<WallpaperItem> result = new ListResult<>();
        result.setPaging(apiResult.getPaging());
        result.mergePageInfo(apiResult.getPageInfo());
        ArrayList<WallpaperItem> items = new ArrayList<>();
        // Local items come only on page 1 and are placed ahead of the online items, and localCount
        // is taken from them.
        if (localList != null) {
            items.addAll(localList);
            localCount = items.size();
        }
        items.addAll(list);
        result.items = items;

        // An empty result gets 1 placeholder and no local items gets 3; with no online items there
        // are none. Otherwise localCount plus placeholders reaches a multiple of three, for
        // example 4 + 2 = 6 and 6 + 3 = 9.
        if (pageIndex == 1) {
            if (items.size() == 0) {
                placeholderCount = 1;
            } else if (localCount == 0) {
                placeholderCount = 3;
            } else if (list.size() == 0) {
                placeholderCount = 0;
            } else if (localCount % 3 == 0) {
                placeholderCount = 3;
            } else if (localCount % 3 == 1) {
                placeholderCount = 2;
            } else {
                placeholderCount = 1;
            }
            // Points at the last placeholder slot, e.g. 4 + 2 - 1 = 5. When placeholderCount is 0
            // it points at the last local item.
            moreItemPosition = localCount + placeholderCount - 1;
        }

        return result;
    }

    /**
     * Returns null when the store is empty. Otherwise it drops items where isQQWXWallpaper is
     * true, and for video items it rewrites videoUrl in place to the resource directory plus a
     * file name built from videoId and identifier.
     */
    private List<WallpaperItem> loadLocalWallpapers() {
        List<WallpaperItem> temp = null;
        List<WallpaperItem> dbList = SubscribeUserStore.getInstance().getAllItems();
        if (dbList != null && dbList.size() != 0) {
            //过滤qq和微信壁纸
            temp = new ArrayList<>();
            for (WallpaperItem wallpaper : dbList) {
                if (!wallpaper.isQQWXWallpaper()) {
                    temp.add(wallpaper);
                }
            }

            //更新视频壁纸视频地址
            String diyDownloadPath = NativeHelper.getResourceDir(false);
            for (WallpaperItem item : temp) {
                if (item.isVideo()) {
                    item.videoUrl = diyDownloadPath + FileNameBuilder.buildFileName("" + item.videoId, item.identifier);
                }
            }
        }
        return temp;
    }

    public int getMoreItemPosition() {
        return moreItemPosition;
    }

    public int getPlaceholderCount() {
        return placeholderCount;
    }

    public int getLocalCount() {
        return localCount;
    }

    public void setCropType(int type) {
        cropType = type;
    }
}

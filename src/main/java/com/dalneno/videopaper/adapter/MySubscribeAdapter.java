/*
 * Backs a RecyclerView of wallpaper rows. onLoadData picks a list from SubscribeListBuilder
 * according to the ListType given at construction. Each row's displayType selects a layout and
 * bind path: 1 header, 2 item, 3 footer. Item rows show a thumbnail, an edit-mode selection marker
 * and a download-state view, or a native ad when the row carries a NativeAdBean and an ad loader
 * exists. The editMode flag and the insertion-ordered selectedItems map are shared by binding,
 * clicks and the public selection getters; outside edit mode a click opens the detail screen for
 * the item's kind, and the last loaded list is kept in dataList so detail screens can page through
 * sibling items.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.corelib.bean.WallpaperItem;
import com.dalneno.corelib.rv.BaseRecyclerAdapter;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.OnItemClickListener;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.activity.diymake.DiyMakePreviewActivity;
import com.dalneno.videopaper.activity.presenter.NativeAdLoader;
import com.dalneno.videopaper.detail.VideoDetailLauncher;
import com.dalneno.videopaper.loader.DisplaySubscribeBean;
import com.dalneno.videopaper.model.SubscribeListBuilder;
import com.dalneno.videopaper.my.LocalPicPreviewActivity;
import com.dalneno.videopaper.wallpaper.circlecover.LocalWXCircleCoverMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.circlecover.WXCircleCoverMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.foreground.AppVideoDetailVerticalActivityForForeground;
import com.dalneno.videopaper.wallpaper.qqwechat.LocalQQWechatWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.qqwechat.QQWechatWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.LocalStaticWallpaperMultiDetailActivity;
import com.dalneno.videopaper.wallpaper.staticpaper.StaticWallpaperMultiDetailActivity;
import com.dalneno.videopaper.widget.MyDownStateView;
import com.dalneno.videopaper.widget.PlaylistHeaderView;
import com.dalneno.videopaper.widget.RecommendView;

import nordaria.common.ActivityLauncher;
import nordaria.common.CollectionUtils;
import nordaria.common.FileUtil;
import nordaria.common.NetworkUtils;
import nordaria.common.ToastUtil2;
import nordaria.core2.HttpResponse;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import nordaria.log.ErrorLogger;
import nordaria.model.NativeAdBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every constructor registers the adapter as its own item click listener, so onItemClick handles
 * all row taps.
 */
public class MySubscribeAdapter extends EnhanceRecyclerAdapter<DisplaySubscribeBean> implements OnItemClickListener {

    /**
     * 数据源
     */
    SubscribeListBuilder dataSource;
    /**
     * 选择状态下普通文件的数据列表
     */
    private LinkedHashMap<String, WallpaperItem> selectedItems = new LinkedHashMap<>();
    /**
     * When true, rows show selection markers, taps toggle selection instead of opening details,
     * and the download-state view does not accept clicks.
     */
    private boolean editMode = false;
    /**
     * Called after each single-row toggle; toggleSelectAll and clearSelection do not call it.
     */
    private SelectionListener listener;
    /**
     * Holds the list returned by the last onLoadData, which may be null when nothing was found;
     * the video and foreground launchers scan it for sibling items.
     */
    private List<DisplaySubscribeBean> dataList = new ArrayList<>();
    private ListType listType = ListType.TYPE_DOWNLOAD_VIDEO;
    /**
     * Passed to getLimitedList for playlists and used to choose the recommend footer mode;
     * changing it has no effect until the next load and bind.
     */
    private boolean ascending = true;
    /**
     * Set to false once the first ad batch is requested so rebinding does not request again;
     * onRestoreState sets it back to true.
     */
    private boolean needAdRequest = true;
    /**
     * Maps view types to layouts: 1 header, 2 item, 3 footer, anything else 0. Row types come from
     * the overridden getItemViewType, which returns each bean's displayType, so getViewType here
     * is not what sets a row's type.
     */
    private static BaseRecyclerAdapter.ItemViewTypeProvider layoutProvider = new ItemViewTypeProvider() {
        @Override
        public int getViewType(int position) {
            return 0;
        }

        @Override
        public int getLayoutId(int viewType) {
            int type = 0;
            switch (viewType) {
                case 1:
                    type = R.layout.layout_subscribe_header;
                    break;
                case 2:
                    type = R.layout.layout_subscribe_video_item;
                    break;
                case 3:
                    type = R.layout.layout_subscribe_footer;
                    break;
                default:
                    break;
            }

            return type;
        }
    };
    /**
     * Null unless the layoutId constructor ran and the list type has an ad slot; while it is null,
     * rows holding an ad stub are bound as ordinary items.
     */
    private NativeAdLoader adPresenter;

    /**
     * Chooses the data query in onLoadData, and for some values the header and footer modes, the
     * selection marker style, the ad slot and the analytics event.
     */
    public enum ListType {
        TYPE_DOWNLOAD,
        TYPE_SELECT,
        TYPE_PLAYLIST,
        TYPE_DOWNLOAD_STATIC,
        TYPE_DOWNLOAD_VIDEO,
        TYPE_DOWNLOAD_DIY_VIDEO,
        TYPE_DOWNLOAD_QQWECHAT,
        TYPE_DOWNLOAD_CIRCLE_COVER,
        TYPE_DOWNLOAD_FOREGROUND
    }


    /**
     * Only this constructor creates the ad loader, so adapters built through a type provider never
     * show ads.
     */
    public MySubscribeAdapter(Context context, ListType type, int layoutId) {
        super(context, layoutId);
        this.listType = type;
        dataSource = new SubscribeListBuilder();
        setOnItemClickListener(this);
        initAdPresenter(context);
    }

    /**
     * Leaves adPresenter null, which routes every item row through the normal item binding.
     */
    public MySubscribeAdapter(Context context, ListType listType, ItemViewTypeProvider typeProvider) {
        super(context, typeProvider);
        this.listType = listType;
        dataSource = new SubscribeListBuilder();
        setOnItemClickListener(this);

    }

    /**
     * 设置数据是否正序排列
     */
    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    /**
     * Uses TYPE_DOWNLOAD_VIDEO with the static layoutProvider, so no ad loader is created.
     */
    public MySubscribeAdapter(Context context) {
        this(context, ListType.TYPE_DOWNLOAD_VIDEO);
    }

    public MySubscribeAdapter(Context context, ListType listType) {
        this(context, listType, layoutProvider);
    }

    /**
     * 本地静态壁纸详情 (根据bean)
     */
    public static void openLocalStaticDetailByBean(Context context, WallpaperItem wallpaperItem) {
        // Only the bean's videoId is passed on.
        openLocalStaticDetail(context, wallpaperItem.videoId);
    }

    /**
     * 本地静态壁纸详情(根据id)
     */
    public static void openLocalStaticDetail(Context context, String videoId) {
        // Each detail opener in this class passes the id under the "resId" extra.
        Intent intent = new Intent(context, LocalStaticWallpaperMultiDetailActivity.class);
        intent.putExtra("resId", videoId);
        ActivityLauncher.start(context, intent);
    }

    /**
     * 在线静态壁纸详情(根据id)
     */
    public static void openStaticDetail(Context context, String videoId) {
        Intent intent = new Intent(context, StaticWallpaperMultiDetailActivity.class);
        intent.putExtra("resId", videoId);
        ActivityLauncher.start(context, intent);
    }

    /**
     * 本地qq微信壁纸详情 (根据bean)
     */
    public static void openLocalQQWechatDetailByBean(Context context, WallpaperItem wallpaperItem) {
        // Only the bean's videoId is passed on.
        openLocalQQWechatDetail(context, wallpaperItem.videoId);
    }

    /**
     * 在线qq微信壁纸详情(根据id)
     */
    public static void openQQWechatDetail(Context context, String videoId) {
        Intent intent = new Intent(context, QQWechatWallpaperMultiDetailActivity.class);
        intent.putExtra("resId", videoId);
        ActivityLauncher.start(context, intent);
    }

    /**
     * 本地qq微信壁纸详情(根据id)
     */
    public static void openLocalQQWechatDetail(Context context, String videoId) {
        Intent intent = new Intent(context, LocalQQWechatWallpaperMultiDetailActivity.class);
        intent.putExtra("resId", videoId);
        ActivityLauncher.start(context, intent);
    }

    /**
     * 本地微信朋友圈详情 (根据bean)
     */
    public static void openLocalWXCircleDetailByBean(Context context, WallpaperItem wallpaperItem) {
        // Only the bean's videoId is passed on.
        openLocalWXCircleDetail(context, wallpaperItem.videoId);
    }

    /**
     * 本地微信朋友圈详情(根据id)
     */
    public static void openLocalWXCircleDetail(Context context, String videoId) {
        Intent intent = new Intent(context, LocalWXCircleCoverMultiDetailActivity.class);
        intent.putExtra("resId", videoId);
        ActivityLauncher.start(context, intent);
    }

    /**
     * 在线朋友圈详情(根据id)
     */
    public static void openWXCircleDetail(Context context, String videoId) {
        Intent intent = new Intent(context, WXCircleCoverMultiDetailActivity.class);
        intent.putExtra("resId", videoId);
        ActivityLauncher.start(context, intent);
    }

    /**
     * Foreground 详情 （根据id)
     */
    public static void openForegroundDetail(Context context, String videoId) {
        // The id must parse as a long, otherwise NumberFormatException reaches the caller; the
        // foreground player gets a one-element id array starting at index 0.
        AppVideoDetailVerticalActivityForForeground.launch(context, new long[]{Long.parseLong(videoId)} , 0);
    }

    /**
     * 获取选中的 item 数量
     */
    public int getSelectedCount() {
        // Counts distinct videoIds, since selection is keyed by id.
        return selectedItems.size();
    }

    /**
     * @return 当前是否处于编辑模式
     */
    public boolean isEditMode() {
        return editMode;
    }

    /**
     * 进入或退出编辑模式
     */
    public void setEditMode(boolean editMode) {
        // Entering edit mode clears the previous selection; leaving it keeps the selection so
        // callers can still read it. Every row is rebound either way.
        this.editMode = editMode;
        if (this.editMode) {
            selectedItems.clear();
        }
        this.notifyDataSetChanged();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's displayType doubles as the view type, which layoutProvider turns into a
        // layout id.
        return ((DisplaySubscribeBean) getItem(position)).displayType;
    }

    private boolean isSelected(DisplaySubscribeBean item) {
        // Null-tolerant membership test by videoId.
        return item != null && selectedItems.containsKey(item.videoId);
    }

    /**
     * Returns the 1-based position of the item in selection order, or an empty string when it is
     * null or not selected. For example, after selecting A then B, B shows "2"; once A is
     * deselected, B shows "1" on its next bind.
     */
    private String getSelectedIndex(DisplaySubscribeBean item) {
        if (item == null) {
            return "";
        }
        int index = 0;
        for (String itemId : selectedItems.keySet()) {
            index++;
            if (itemId.equals(item.videoId)) {
                return String.valueOf(index);
            }
        }
        return "";
    }

    /**
     * Keyed by videoId, so rows sharing an id select and deselect together; deselecting and
     * reselecting moves the item to the end of the selection order.
     */
    private void toggleSelection(DisplaySubscribeBean item) {
        if (selectedItems.containsKey(item.videoId)) {
            selectedItems.remove(item.videoId);
        } else {
            selectedItems.put(item.videoId, item);
        }

        // callback
        if (listener != null) {
            listener.onSelectionChanged();
        }
    }

    /**
     * 判断是否全选
     */
    public boolean isAllSelected() {
        // An empty adapter returns false. Otherwise the first unselected item row (displayType 2)
        // makes it false, and any other outcome is true.
        boolean selected = false;
        if (getItemCount() == 0)
            return false;
        for (int i = 0; i < getItemCount(); i++) {
            DisplaySubscribeBean item = getItem(i);
            if (item.displayType == 2 && !selectedItems.containsKey(item.videoId)) {
                selected = false;
                break;
            } else {
                selected = true;
            }
        }
        return selected;
    }

    public void toggleSelectAll() {
        // If every item row is already selected, everything is cleared; otherwise only the missing
        // item rows are added, so earlier picks keep their order. Neither branch notifies the
        // adapter or calls the listener.
        if (isAllSelected()) {
            selectedItems.clear();
        } else {
            for (int i = 0; i < getItemCount(); i++) {
                DisplaySubscribeBean item = getItem(i);
                if (item.displayType == 2 && !selectedItems.containsKey(item.videoId)) {
                    selectedItems.put(item.videoId, item);
                }
            }
        }
    }

    public List<String> getSelectedIds() {
        // Ids come out in the order they were selected.
        List<String> selectedIds = new ArrayList<>();
        for (Map.Entry<String, WallpaperItem> entry : selectedItems.entrySet()) {
            selectedIds.add(entry.getKey());
        }
        return selectedIds;
    }

    /**
     * 清空选择
     */
    public void clearSelection() {
        // Does not rebind rows or call the listener.
        if (selectedItems != null) {
            selectedItems.clear();
        }
    }


    public ArrayList<WallpaperItem> getSelectedItems() {
        // Returns a new list in selection order holding the adapter's own bean objects.
        ArrayList<WallpaperItem> items = new ArrayList<WallpaperItem>();
        for (Map.Entry<String, WallpaperItem> entry : selectedItems.entrySet()) {
            String itemId = entry.getKey();
            items.add(entry.getValue());
        }
        return items;
    }

    /**
     * 更新蒙板遮罩
     */
    private void updateVideoMask(BaseRecyclerViewHolder holder, DisplaySubscribeBean item) {
        // Only video items can show the mask. Other items have it hidden.
        if (item.isVideo()) {
            if (item.isAvailable) {
                holder.setVisibility(R.id.iv_subscribe_video_mask, View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.iv_subscribe_video_mask, View.VISIBLE);
            }
        } else {
            holder.setVisibility(R.id.iv_subscribe_video_mask, View.INVISIBLE);
        }
    }

    /**
     * 更新编辑状态
     */
    private void bindEditState(BaseRecyclerViewHolder holder, DisplaySubscribeBean item) {
        // Only item rows can count as selected. TYPE_SELECT lists show a badge numbered by
        // selection order; other lists show a checked or unchecked icon.
        if (editMode) {
            boolean isSelected = item.displayType == 2 && isSelected(item);
            if (listType == ListType.TYPE_SELECT) {
                holder.setVisibility(R.id.tv_subscribe_select_num, View.VISIBLE);
                holder.setBackgroundResource(R.id.tv_subscribe_select_num, isSelected ? R.drawable.ic_subscribe_selected : R.drawable.ic_subscribe_unselect);
                holder.setText(R.id.tv_subscribe_select_num, isSelected ? getSelectedIndex(item) : "");
            } else {
                holder.setVisibility(R.id.iv_subscribe_select_state, View.VISIBLE);
                holder.setImageResource(R.id.iv_subscribe_select_state, isSelected ? R.drawable.ic_subscribe_edit_selected : R.drawable.ic_subscribe_edit_unselected);
            }
            // The loop icon is hidden in both modes.
            holder.setVisibility(R.id.iv_subscribe_loop_icon, View.INVISIBLE);
            updateVideoMask(holder, item);
        } else {
            // Outside edit mode the mask depends on isAvailable alone.
            holder.setVisibility(R.id.iv_subscribe_select_state, View.INVISIBLE);
            holder.setVisibility(R.id.iv_subscribe_loop_icon, View.INVISIBLE);
            if (item.isAvailable) {
                holder.setVisibility(R.id.iv_subscribe_video_mask, View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.iv_subscribe_video_mask, View.VISIBLE);
            }
        }

        if (item != null) {
            // The download-state view is refreshed from the bean on every bind and accepts clicks
            // only outside edit mode.
            MyDownStateView downStateView = (MyDownStateView) holder.getView(R.id.iv_subscribe_video_down_state);
            downStateView.setInitData(item);
            downStateView.setClickable(editMode ? false : true);
        }
    }

    /**
     * Header mode is 3 for selection lists, and 2 or 1 for playlists in or out of edit mode; every
     * other list type hides the header.
     */
    private void bindHeader(BaseRecyclerViewHolder holder) {
        PlaylistHeaderView header = (PlaylistHeaderView) holder.getView(R.id.layout_header);
        if (header != null) {
            if (listType == ListType.TYPE_SELECT) {
                header.setMode(3);
            } else if (listType == ListType.TYPE_PLAYLIST) {
                if (editMode) {
                    header.setMode(2);
                } else {
                    header.setMode(1);
                }
            } else {
                header.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Selection lists use display mode 4. Playlists hide the footer in edit mode and otherwise use
     * mode 1 when ascending and 2 when descending. Other types hide it.
     */
    private void bindRecommend(BaseRecyclerViewHolder holder) {
        RecommendView recommend = (RecommendView) holder.getView(R.id.recommend_view);
        if (recommend != null) {
            if (listType == ListType.TYPE_SELECT) {
                recommend.setDisplayMode(4);
            } else if (listType == ListType.TYPE_PLAYLIST) {
                if (editMode) {
                    recommend.setVisibility(View.GONE);
                } else {
                    recommend.setVisibility(View.VISIBLE);
                    recommend.setDisplayMode(ascending ? 1 : 2);
                }
            } else {
                recommend.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int position) {
        super.onBindItem(holder, position);
        final DisplaySubscribeBean item = (DisplaySubscribeBean) getItem(position);

        // Switches on the holder's view type, which came from the bean's displayType.
        switch (holder.getViewType()) {
            case 1: {
                bindHeader(holder);
            }
            break;
            case 2: {
                // A row is bound as a normal item unless it holds a NativeAdBean and an ad loader
                // exists.
                if (!(item.nordaRiaStub instanceof NativeAdBean) || adPresenter == null) {
                    holder.setVisibility(R.id.item_layout, View.VISIBLE);
                    holder.setVisibility(R.id.ad_layout, View.GONE);
                    View view = holder.getView(R.id.iv_subscribe_video_thumb);
                    if (view instanceof ImageView) {
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    // A path naming an existing local file is turned into a file URI for the image
                    // loader; any other value is passed on unchanged as a URL.
                    String imageUrlOrPath = ((DisplaySubscribeBean) getItem(position)).videoThumb;
                    if (FileUtil.fileExists(imageUrlOrPath)) {
                        imageUrlOrPath = Uri.fromFile(new File(imageUrlOrPath)).toString();
                    }
                    // With no thumbnail, the placeholder is shown stretched.
                    if (TextUtils.isEmpty(imageUrlOrPath)) {
                        ((ImageView) view).setImageResource(R.drawable.ic_loading_placehold);
                        ((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
                    } else {
                        // The image stays FIT_XY while loading and switches to CENTER_CROP only
                        // after loading completes.
                        holder.loadImage(R.id.iv_subscribe_video_thumb,
                                imageUrlOrPath,
                                ImageOptions.VIDEO_ROUNDED_OPTIONS,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingComplete(String uri, View view, Bitmap loadedImage) {
                                        super.onLoadingComplete(uri, view, loadedImage);
                                        if (view instanceof ImageView) {
                                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }
                                    }
                                });
                    }

                    bindEditState(holder, item);
                } else {
                    holder.setVisibility(R.id.item_layout, View.GONE);
                    holder.setVisibility(R.id.ad_layout, View.VISIBLE);
                    NativeAdBean stub = (NativeAdBean) item.nordaRiaStub;
                    // Ads are requested only once, when the first ad row is bound. The count
                    // scales with adapter size: 14 or more rows ask for 3, 8 to 13 rows for 2,
                    // fewer for 1; for example, 10 rows request 2.
                    if (needAdRequest) {
                        int adCount = 1;
                        if (getItemCount() >= 14) {
                            adCount = 3;
                        } else if (getItemCount() >= 8) {
                            adCount = 2;
                        }
                        adPresenter.loadAds(needAdRequest, adCount, 3);
                        needAdRequest = false;
                    }

                    // An ad taken from the loader is stored on the stub, so rebinding that row
                    // shows the same ad without taking another. A stub still empty gets one on a
                    // later bind, such as the refresh triggered by onAdsReady.
                    if (stub.adItem == null && adPresenter.adCount() > 0) {
                        stub.adItem = adPresenter.pollAd();
                    }
                    if (stub.adItem != null) {
                        ViewGroup adLayout = (ViewGroup) holder.getView(R.id.ad_layout);
                        adPresenter.bindAd(stub.adItem, adLayout);
                    }
                }
            }
            break;
            case 3: {
                bindRecommend(holder);
            }
            break;
            default:
                break;
        }

    }

    @Override
    protected ListResult<DisplaySubscribeBean> onLoadData(Bundle bundle) {
        ListResult<DisplaySubscribeBean> result = new ListResult<>();
        List<DisplaySubscribeBean> list = null;
        if (listType == ListType.TYPE_DOWNLOAD) {
            list = dataSource.getVideoList();
        } else if (listType == ListType.TYPE_SELECT) {
            list = dataSource.getListWithHeaderFooter();
        } else if (listType == ListType.TYPE_PLAYLIST) {
            list = dataSource.getLimitedList(ascending, 6);
        } else if (listType == ListType.TYPE_DOWNLOAD_STATIC) {
            list = dataSource.getListByType(3);
        } else if (listType == ListType.TYPE_DOWNLOAD_VIDEO) {
            list = dataSource.getListByType(1);
        } else if (listType == ListType.TYPE_DOWNLOAD_DIY_VIDEO) {
            list = dataSource.getBucketList();
        } else if (listType == ListType.TYPE_DOWNLOAD_QQWECHAT) {
            list = dataSource.getListByType(5);
        } else if (listType == ListType.TYPE_DOWNLOAD_CIRCLE_COVER) {
            list = dataSource.getListByType(7);
        } else if (listType == ListType.TYPE_DOWNLOAD_FOREGROUND) {
            list = dataSource.getListByType(8);
        }
        // An empty result reports null items. Both branches merge response code 0 into the page
        // info and keep the list in dataList for the detail launchers.
        if (CollectionUtils.isEmpty(list)) {
            result.items = null;
            HttpResponse response = new HttpResponse();
            response.setCode(0);
            result.mergePageInfo(response);
            this.dataList = list;
        } else {
            result.items = (ArrayList<DisplaySubscribeBean>) list;
            HttpResponse response = new HttpResponse();
            response.setCode(0);
            result.mergePageInfo(response);
            this.dataList = list;
        }

        return result;
    }

    /**
     * 进入视频详情
     */
    private void openVideoDetail(DisplaySubscribeBean item) {
        // Collects video item rows from dataList in order, converts their ids to longs and opens
        // the detail screen at the clicked item's index. For rows header, video "11", static,
        // video "12", tapping "12" launches with [11, 12] and index 1.
        try {
            List<WallpaperItem> wallpaperItems = new ArrayList<>();
            wallpaperItems.clear();
            if (NetworkUtils.isNetworkAvailable(context)) {
                for (int i = 0; i < dataList.size(); i++) {
                    DisplaySubscribeBean bean = dataList.get(i);
                    if (bean != null && (bean.displayType == 2)) {
                        if (bean.isVideo()) {
                            wallpaperItems.add(bean);
                        }
                    }
                }

                long[] videoIds = new long[wallpaperItems.size()];
                int index = 0;
                for (int i = 0; i < wallpaperItems.size(); i++) {
                    try {
                        // An id that fails to parse is logged and left as 0 in its slot. If the
                        // clicked id is never matched, the index stays 0.
                        videoIds[i] = Long.parseLong(wallpaperItems.get(i).videoId);
                        if (!TextUtils.isEmpty(wallpaperItems.get(i).videoId) &&
                                wallpaperItems.get(i).videoId.equals(item.videoId)) {
                            index = i;
                        }
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                }

                if (NetworkUtils.isNetworkAvailable(context))
                    VideoDetailLauncher.launch(context, videoIds, index, 1);
            } else {
                // With no network, a toast is shown and nothing is launched.
                ToastUtil2.show(context, R.string.loginsdk_net_err);
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /**
     * 播放 Foreground 视频
     */
    private void playForegroundVideo(WallpaperItem item) {
        // Works like openVideoDetail but over foreground items and without a per-item catch, so
        // one unparsable id aborts the launch through the outer catch. With no network, nothing
        // happens and no toast is shown.
        try {
            List<WallpaperItem> wallpaperItems = new ArrayList<>();
            for (int i = 0; i < dataList.size(); i++) {
                DisplaySubscribeBean bean = dataList.get(i);
                if (bean != null && (bean.displayType == 2)) {
                    if (bean.isForeground()) {
                        wallpaperItems.add(bean);
                    }
                }
            }

            long[] videoIds = new long[wallpaperItems.size()];
            int index = 0;
            for (int i = 0; i < wallpaperItems.size(); i++) {
                WallpaperItem wpItem = wallpaperItems.get(i);
                videoIds[i] = Long.parseLong(wpItem.videoId);
                if (!TextUtils.isEmpty(wpItem.videoId) && wpItem.videoId.equals(item.videoId)) {
                    index = i;
                }
            }
            if (NetworkUtils.isNetworkAvailable(context))
                AppVideoDetailVerticalActivityForForeground.launch(context, videoIds, index);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View holderView, int position, int resId) {
        try {
            int type = getItemViewType(position);
            final DisplaySubscribeBean item = (DisplaySubscribeBean) getItem(position);

            switch (type) {
                case 2:
                    if (item != null) {
                        if (editMode) {
                            toggleSelection((DisplaySubscribeBean) getItem(position));
                            notifyItemChanged(position);
                        } else {
                            if (item.isAvailable) {
                                if (item.isStatic()) {
                                    openLocalStaticDetailByBean(context, (WallpaperItem) getItem(position));
                                } else if (item.isDiy()) {
                                    DiyMakePreviewActivity.startPreviewWithMusic(context, true, item.videoUrl, false,
                                            item.identifier, item.musicId);
                                } else if (item.isDiyBitmap()) {
                                    LocalPicPreviewActivity.launch(context, true, item.videoUrl, false,
                                            item.identifier, true);
                                } else if (item.isQQWXWallpaper()) {
                                    openLocalQQWechatDetailByBean(context, (WallpaperItem) getItem(position));
                                } else if (item.isWXCircleCover()) {
                                    openLocalWXCircleDetailByBean(context, (DisplaySubscribeBean) getItem(position));
                                } else if (item.isForeground()) {
                                    playForegroundVideo((WallpaperItem) getItem(position));
                                } else {
                                    openVideoDetail((DisplaySubscribeBean) getItem(position));
                                }

                                // 统计列表页点击进入详情
                                switch (listType) {
                                    case TYPE_DOWNLOAD_DIY_VIDEO:
                                        Analytics.onEvent(context, 31100006, R.string.my_diy_list_click);
                                        break;
                                    case TYPE_PLAYLIST:
                                        Analytics.onEvent(context, 32000001, R.string.playlist_into_detail);
                                        break;
                                    case TYPE_DOWNLOAD_VIDEO:
                                        Analytics.onEvent(context, 32960004, R.string.my_download_click_video);
                                        break;
                                    case TYPE_DOWNLOAD_STATIC:
                                        Analytics.onEvent(context, 32960004, R.string.my_download_click_static);
                                        break;
                                    case TYPE_DOWNLOAD_QQWECHAT:
                                        Analytics.onEvent(context, 32960004, R.string.my_download_click_qqwx);
                                        break;
                                    case TYPE_DOWNLOAD_CIRCLE_COVER:
                                        Analytics.onEvent(context, 32960004, R.string.my_download_click_circle);
                                        break;
                                    case TYPE_DOWNLOAD_FOREGROUND:
                                        Analytics.onEvent(context, 32960004, R.string.my_download_click_foreground);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    private void initAdPresenter(Context context) {
        // The DIY list and four download list types get an ad slot id. Every other type gets none
        // and keeps adPresenter null.
        String adSlotId = null;
        switch (listType) {
            case TYPE_DOWNLOAD_DIY_VIDEO:
                adSlotId = "101499";
                break;
            case TYPE_DOWNLOAD_VIDEO:
            case TYPE_DOWNLOAD_STATIC:
            case TYPE_DOWNLOAD_QQWECHAT:
            case TYPE_DOWNLOAD_CIRCLE_COVER:
                adSlotId = "101498";
                break;
            default:
                break;
        }
        if (adSlotId != null) {
            adPresenter = new NativeAdLoader(context, adSlotId);
            // When ads arrive, every row is rebound so ad stubs still waiting can take one.
            adPresenter.setAdListener(new NativeAdLoader.AdLoadListener() {
                @Override
                public void onAdsReady() {
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // Lets the next bound ad row request a fresh batch after state is restored.
        needAdRequest = true;
    }

    public void destroyAd() {
        // Does nothing when no ad loader was created.
        if (adPresenter != null) {
            adPresenter.destroyAds();
        }
    }
}

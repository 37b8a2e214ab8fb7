/*
 * Pages image and video entries from NativeHelper into a grid, optionally led by a camera shortcut
 * tile and optionally showing numbered selection badges. loadData builds each page from the
 * bundle's bucketId and its include/exclude flags. accept, registered as the indexed data source,
 * drops items whose id was already seen. onDataLoaded keeps requesting pages while the list holds
 * only the camera tile. reload clears the seen-id set before delegating, and bindItem reads
 * selectedItems to number each badge.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.rv.IndexedDataSource;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.loader.NativeHelper;

import nordaria.app.AppGlobals;
import nordaria.core2.ListResult;
import nordaria.core2.PageInfo;
import nordaria.image.ImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Gallery 相册（视频/图片）列表适配器
 * 1、第一项相机快捷入口
 * 2、视频获取缩略图
 */
public class GalleryImageAdapter extends EnhanceRecyclerAdapter<MediaItem> implements IndexedDataSource<MediaItem> {
    /**
     * Counts consecutive loads that left only the camera tile. loadMore is called while the count
     * is 0 to 3, so at most four follow-up loads run in a row, and any load that yields other
     * items resets the count to 0.
     */
    int cameraShots = 0;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    private boolean showCamera = true;
    private boolean selectable = false;
    private RecyclerView recyclerView;

    /**
     * Stays null when showCamera is false; loadData adds it only when showCamera is true.
     */
    private MediaItem cameraItem;

    //存放选中项(MediaItem)
    private List<MediaItem> selectedItems = new ArrayList<>();
    //已加载项的id，用于去重
    private Set<String> selectedKeys = new HashSet<>();

    public GalleryImageAdapter(Context context, int itemLayoutId) {
        this(context, itemLayoutId, true);
    }

    public GalleryImageAdapter(Context context, int itemLayoutId, boolean showCamera) {
        this(context, itemLayoutId, showCamera, false);
    }

    public GalleryImageAdapter(Context context, int itemLayoutId, boolean showCamera, boolean selectable) {
        super(context, itemLayoutId, true);

        if (showCamera) {
            cameraItem = new MediaItem();
            cameraItem.id = "camera";
            cameraItem.thumb = ImageDownloader.Scheme.DRAWABLE.wrap("2131230922");
        }

        this.showCamera = showCamera;
        this.selectable = selectable;

        // Registering itself as the IndexedDataSource routes incoming items through accept below.
        this.setIndexedDataSource(this);
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, int position) {
        super.bindItem(holder, position);
        MediaItem item = getItem(position);
        if (item != null) {
            // The camera tile is matched by its id; it gets a background drawable, no bitmap, no
            // duration footnote and no selection badge.
            if ("camera".equals(item.id)) {
                holder.setVisibility(R.id.tv_video_footnote, View.GONE);
                // Holders are recycled, so the bitmap is cleared; otherwise a previous media
                // thumbnail would stay visible over the camera background.
                holder.setImageBitmap(R.id.iv_gallery_image_thumb, null);
                holder.setBackgroundResource(R.id.iv_gallery_image_thumb, R.drawable.bg_shoot);
                holder.setVisibility(R.id.iv_image_select_btn, View.GONE);
            } else {
                holder.setBackgroundResource(R.id.iv_gallery_image_thumb, R.drawable.ic_loading_placehold_small);
                holder.setImageBitmap(R.id.iv_gallery_image_thumb, null);
                holder.setTag(item);

                //判断图片/视频
                if (!TextUtils.isEmpty(item.mimeType) && item.mimeType.startsWith("image/")) {
                    holder.setVisibility(R.id.tv_video_footnote, View.GONE);
                    holder.displayImage(R.id.iv_gallery_image_thumb, "file://" + item.thumb, ImageOptions.ALBUM_DISPLAY_OPTIONS);
                } else {
                    holder.setVisibility(R.id.tv_video_footnote, View.VISIBLE);
                    // Duration is divided by 1000 into whole seconds, e.g. 125000 gives 125 s,
                    // shown as "02:05"; minutes are not capped, so 3725 s shows "62:05".
                    long totalSeconds = item.duration / 1000;
                    holder.setText(R.id.tv_video_footnote, String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                    if (TextUtils.isEmpty(item.thumb)) {
                        holder.loadImage(R.id.iv_gallery_image_thumb, "videothumb://" + item.videoPath);
                    } else {
                        holder.loadImage(R.id.iv_gallery_image_thumb, item.thumb);
                    }
                }

                if (selectable) {
                    holder.setVisibility(R.id.iv_image_select_btn, View.VISIBLE);

                    // The badge shows the 1-based position in selection order, so the third item
                    // in selectedItems shows "3"; unselected items get an empty, unselected badge.
                    int index = selectedItems.indexOf(item);

                    if (index >= 0) {
                        holder.setVisibility(R.id.iv_image_select_bg, View.VISIBLE);
                        holder.setSelected(R.id.iv_image_select_btn, true);
                        holder.setText(R.id.iv_image_select_btn, String.valueOf(index + 1));
                    } else {
                        holder.setVisibility(R.id.iv_image_select_bg, View.INVISIBLE);
                        holder.setSelected(R.id.iv_image_select_btn, false);
                        holder.setText(R.id.iv_image_select_btn, null);
                    }
                } else {
                    holder.setVisibility(R.id.iv_image_select_btn, View.GONE);
                }
            }
        }
    }

    @Override
    public boolean accept(List<MediaItem> dataSource, MediaItem item) {

        // Rejects null items and ids already recorded since the last reload, so an id returned by
        // both the album and local queries, or on more than one page, is added once; the id is
        // recorded on first acceptance.
        if (item == null || selectedKeys.contains(item.id)) return false;

        selectedKeys.add(item.id);

        return true;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The reference is held only while attached and cleared on detach.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void reload(Bundle args) {
        // Cleared before super.reload so that items from the previous load are not rejected as
        // duplicates when they come back.
        selectedKeys.clear();

        super.reload(args);
    }

    @Override
    protected ListResult<MediaItem> loadData(Bundle args) {
        ListResult<MediaItem> result = null;
        // A null bundle yields a null result.
        if (args != null) {
            result = new ListResult<>();
            // The camera tile is prepended on page 1, or whenever the current list is empty or
            // does not start with the tile, so a later page restores it if it is missing from the
            // front.
            if (showCamera && (pageIndex == 1 || getItems().size() == 0 || getItems().get(0) == null || !"camera".equals(((MediaItem) getItems().get(0)).id))) {
                result.items.add(cameraItem);
            }

            List<MediaItem> data = new ArrayList<>();

            // A bucketId of -1, which is also the default when the key is absent, queries across
            // all buckets, newest modified first; any other value filters with bucket_id=? and
            // passes no sort order.
            long bucketId = args.getLong("bucketId", -1);

            if (bucketId == -1) {
                // extra_include_album adds queryAlbum results and extra_exclude_local suppresses
                // queryLocal; with both flags absent, only the local query runs. When both run,
                // album results come first within the page.
                if (args.getBoolean("extra_include_album", false)) {
                    data.addAll(NativeHelper.queryAlbum(AppGlobals.getContext(), pageIndex, pageSize, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC"));
                }
                if (!args.getBoolean("extra_exclude_local", false)) {
                    data.addAll(NativeHelper.queryLocal(AppGlobals.getContext(), pageIndex, pageSize, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC"));
                }
            } else {
                if (args.getBoolean("extra_include_album", false)) {
                    data.addAll(NativeHelper.queryAlbum(AppGlobals.getContext(), pageIndex, pageSize, "bucket_id=?", new String[]{"" + bucketId}, null));
                }
                if (!args.getBoolean("extra_exclude_local", false)) {
                    data.addAll(NativeHelper.queryLocal(AppGlobals.getContext(), pageIndex, pageSize, "bucket_id=?", new String[]{"" + bucketId}, null));
                }
            }

            result.getPageInfo().setCode(0);

            PageInfo paging = new PageInfo();
            // The queries return plain lists without a total, so the total is reported as
            // Integer.MAX_VALUE rather than a real count.
            paging.totalRecordNums = Integer.MAX_VALUE;
            result.setPaging(paging);
            result.items.addAll(data);
        }

        return result;
    }

    @Override
    protected int onDataLoaded(ListResult<MediaItem> result, boolean more) {
        int ret = super.onDataLoaded(result, more);

        // When the camera tile is the only item, for instance because a whole page was empty or
        // rejected by accept, another page is requested with the last arguments.
        if (getItems().size() == 1) {
            MediaItem item = (MediaItem) getItems().get(0);
            if (item != null && "camera".equals(item.id)) {
                if (cameraShots < 4) {
                    loadMore(getLastArgs());
                }
                cameraShots++;
            }
        } else {
            cameraShots = 0;
        }

        return ret;
    }

    /**
     * Returns the live list itself, so callers that add or remove items change what bindItem shows
     * after the next bind.
     */
    public List<MediaItem> getSelectedItems() {
        return selectedItems;
    }
}

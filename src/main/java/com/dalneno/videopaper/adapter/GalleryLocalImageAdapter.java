/*
 * Pages media entries from NativeHelper.queryAlbum across all buckets, newest modified first, into
 * a grid that is optionally led by a camera shortcut tile. loadData requires a non-null bundle but
 * reads none of its keys. accept, registered as the indexed data source, rejects ids already seen.
 * onDataLoaded clears that seen-id set on every non-append load before delegating, then requests
 * more pages while only the camera tile is present. No selection state is kept.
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
 * Gallery 本地图片列表适配器
 *
 */
public class GalleryLocalImageAdapter extends EnhanceRecyclerAdapter<MediaItem> implements IndexedDataSource<MediaItem> {
    /**
     * Counts consecutive loads that left only the camera tile; follow-up loads stop once it
     * reaches 4, and it resets to 0 when other items appear.
     */
    int cameraShots = 0;
    private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
    private boolean showCamera = true;
    private RecyclerView recyclerView;

    private MediaItem cameraItem;

    //已加载项的id，用于去重
    private Set<String> selectedKeys = new HashSet<>();

    public GalleryLocalImageAdapter(Context context, int itemLayoutId) {
        this(context, itemLayoutId, true);
    }

    public GalleryLocalImageAdapter(Context context, int itemLayoutId, boolean showCamera) {
        super(context, itemLayoutId, true);

        // When showCamera is false, cameraItem stays null and loadData never adds it.
        if (showCamera) {
            cameraItem = new MediaItem();
            cameraItem.id = "camera";
            cameraItem.thumb = ImageDownloader.Scheme.DRAWABLE.wrap("2131230922");
        }

        this.showCamera = showCamera;

        this.setIndexedDataSource(this);
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, int position) {
        super.bindItem(holder, position);
        MediaItem item = getItem(position);
        if (item != null) {
            // The camera tile is matched by its id; unlike media rows, it gets the shoot
            // background and no bitmap or footnote.
            if ("camera".equals(item.id)) {
                holder.setVisibility(R.id.tv_video_footnote, View.GONE);
                holder.setImageBitmap(R.id.iv_gallery_image_thumb, null);
                holder.setBackgroundResource(R.id.iv_gallery_image_thumb, R.drawable.bg_shoot);
            } else {
                holder.setBackgroundResource(R.id.iv_gallery_image_thumb, R.drawable.ic_loading_placehold_small);
                // Clearing the bitmap stops a recycled holder from showing its previous thumbnail
                // while the new one loads.
                holder.setImageBitmap(R.id.iv_gallery_image_thumb, null);
                holder.setTag(item);

                //判断图片/视频
                if (!TextUtils.isEmpty(item.mimeType) && item.mimeType.startsWith("image/")) {
                    holder.setVisibility(R.id.tv_video_footnote, View.GONE);
                    holder.displayImage(R.id.iv_gallery_image_thumb, "file://" + item.thumb, ImageOptions.ALBUM_DISPLAY_OPTIONS);
                } else {
                    holder.setVisibility(R.id.tv_video_footnote, View.VISIBLE);
                    // Integer division truncates, e.g. 59999 becomes 59 s, shown as "00:59".
                    long totalSeconds = item.duration / 1000;
                    holder.setText(R.id.tv_video_footnote, String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                    if (TextUtils.isEmpty(item.thumb)) {
                        holder.loadImage(R.id.iv_gallery_image_thumb, "videothumb://" + item.videoPath);
                    } else {
                        holder.loadImage(R.id.iv_gallery_image_thumb, item.thumb);
                    }
                }
            }
        }
    }

    @Override
    public boolean accept(List<MediaItem> dataSource, MediaItem item) {

        // Null items and ids already recorded are refused; the first acceptance records the id, so
        // an id repeated across pages is added once.
        if (item == null || selectedKeys.contains(item.id)) return false;

        selectedKeys.add(item.id);

        return true;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    protected ListResult<MediaItem> loadData(Bundle args) {
        ListResult<MediaItem> result = null;
        if (args != null) {
            result = new ListResult<>();
            // The tile is added on page 1, or whenever the list is empty or does not start with
            // the camera entry.
            if (showCamera && (pageIndex == 1 || getItems().size() == 0 || getItems().get(0) == null || !"camera".equals(((MediaItem) getItems().get(0)).id))) {
                result.items.add(cameraItem);
            }
            List<MediaItem> data = new ArrayList<>();

            // Each page queries all buckets by modification time; only pageIndex and pageSize
            // change between calls.
            data.addAll(NativeHelper.queryAlbum(AppGlobals.getContext(), pageIndex, pageSize, null, null, MediaStore.MediaColumns.DATE_MODIFIED + " DESC"));

            result.getPageInfo().setCode(0);

            PageInfo paging = new PageInfo();
            // queryAlbum returns a plain list without a count, so the total is reported as
            // Integer.MAX_VALUE.
            paging.totalRecordNums = Integer.MAX_VALUE;
            result.setPaging(paging);
            result.items.addAll(data);
        }

        return result;
    }

    @Override
    protected int onDataLoaded(ListResult<MediaItem> result, boolean more) {
        // A non-append load replaces the list, so the recorded ids are cleared first and the
        // replaced list's ids no longer count as duplicates.
        if (!more) {
            selectedKeys.clear();
        }
        int ret = super.onDataLoaded(result, more);

        // If only the camera tile remains, the last arguments are reused to fetch another page.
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

}

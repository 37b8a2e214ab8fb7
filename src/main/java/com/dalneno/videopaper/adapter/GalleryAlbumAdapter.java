/*
 * Builds a single-page list of video albums: loadData always puts a fixed "所有" entry first and
 * then appends the buckets from NativeHelper.queryVideoBuckets. bindItem renders each entry and
 * hides the cover only for that fixed entry.
 */
package com.dalneno.videopaper.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dalneno.corelib.bean.MediaItem;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.loader.NativeHelper;

import nordaria.app.AppGlobals;
import nordaria.core2.ListResult;
import nordaria.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地相册分组数据适配器
 */
public class GalleryAlbumAdapter extends EnhanceRecyclerAdapter<MediaItem> {

    /**
     * Synthetic entry that leads every load; its bucketId of -1 is the marker that bindItem checks
     * to hide the thumbnail.
     */
    private MediaItem allAlbum = new MediaItem();

    public GalleryAlbumAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);

        allAlbum.bucketId = -1;
        allAlbum.title = "所有";
    }

    @Override
    protected void bindItem(BaseRecyclerViewHolder holder, int position) {
        super.bindItem(holder, position);
        MediaItem albumItem = getItem(position);
        if (albumItem != null) {
            // The -1 entry has no cover path, so its thumbnail is INVISIBLE rather than GONE,
            // which keeps the row the same size as real albums.
            if (albumItem.bucketId == -1) {
                holder.setVisibility(R.id.iv_gallery_album_thumb, View.INVISIBLE);
            } else {
                holder.setVisibility(R.id.iv_gallery_album_thumb, View.VISIBLE);
                holder.displayImage(R.id.iv_gallery_album_thumb, albumItem.coverPath, ImageOptions.VIDEO_ROUNDED_OPTIONS);
            }
            holder.setText(R.id.tv_gallery_album_title, albumItem.title);
        }
    }

    @Override
    protected ListResult<MediaItem> loadData(Bundle args) {

        ListResult<MediaItem> result = new ListResult<>();
        List<MediaItem> data = new ArrayList<>();
        data.add(allAlbum);

        // A null query result still gives a successful list holding only the "所有" entry, because
        // the code is set to 0 either way.
        List<MediaItem> videoAlbums = NativeHelper.queryVideoBuckets(AppGlobals.getContext(), true, false);
        result.getPageInfo().setCode(0);

        if (videoAlbums != null) {
            data.addAll(videoAlbums);
        }

        result.items.addAll(data);

        return result;
    }

    @Override
    public boolean isSinglePage() {
        // Every album comes from one query with no paging arguments, so the list is declared
        // single-page.
        return true;
    }
}

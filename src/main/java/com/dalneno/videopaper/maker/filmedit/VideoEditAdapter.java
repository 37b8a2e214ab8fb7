/*
 * Holds the edit strip's thumbnails in the order they were added, one fixed-width, full-height
 * ImageView per item. The image comes from the item's own bitmap, else from decoding its path. A
 * click reports the row's current adapter position to the listener that is set at that moment.
 */
package com.dalneno.videopaper.maker.filmedit;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** The strip of thumbnails the editor and the beautify screen show, in time order. */
public class VideoEditAdapter extends RecyclerView.Adapter<VideoEditAdapter.ThumbHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int index);
    }

    private final Context context;
    private final int itemWidth;
    /**
     * Only ever appended to, so the index of an item is its arrival order.
     */
    private final List<VideoEditParam> items = new ArrayList<>();
    private OnItemClickListener listener;

    public VideoEditAdapter(Context context, int itemWidth) {
        this.context = context;
        this.itemWidth = itemWidth;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void addItem(VideoEditParam param) {
        // Null items are dropped, so every stored item can be dereferenced in onBindViewHolder.
        if (param == null) {
            return;
        }
        items.add(param);
        // The new item is the last one, at index size - 1; for example, the third item goes in at
        // 2.
        notifyItemInserted(items.size() - 1);
    }

    /** A thumbnail arrived: shown at the end of the strip. */
    public void setEditParam(VideoEditParam param) {
        addItem(param);
    }

    public VideoEditParam getItem(int index) {
        // Out-of-range indexes, including the -1 a click can report, give null instead of
        // throwing.
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int getCount() {
        return items.size();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ThumbHolder(image);
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int position) {
        VideoEditParam param = items.get(position);
        ImageView image = (ImageView) holder.itemView;
        // The in-memory bitmap wins over the file. A row with neither is cleared explicitly,
        // because a recycled view would otherwise still show the image of the item it held before.
        if (param.thumbnail != null) {
            image.setImageBitmap(param.thumbnail);
        } else if (param.path != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(param.path));
        } else {
            image.setImageDrawable(null);
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at click time, not at bind time, so it follows later
                    // inserts; it can be RecyclerView.NO_POSITION (-1).
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        ThumbHolder(View itemView) {
            super(itemView);
        }
    }
}

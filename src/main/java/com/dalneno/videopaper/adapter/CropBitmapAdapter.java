package com.dalneno.videopaper.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalneno.videopaper.widget.img.RotateImageView;

import nordaria.media5.BitmapLoader;
import nordaria.util3.ThreadUtil2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The strip of pictures a template takes: one thumbnail per item, the selected one framed. A tap
 * selects an item; loadBitmap decodes an item's full picture (720x1280 at most) for the editor.
 */
public class CropBitmapAdapter extends RecyclerView.Adapter<CropBitmapAdapter.ItemHolder> {

    /** One picture of the template and what was made of it. */
    public static class CropItem {
        public int index;
        public String path;
        public String maskPath;
        /** the picture shown in the editor */
        public Bitmap bitmap;
        /** the editor's previous picture, recycled once the new one is shown */
        public Bitmap oldBitmap;
        public Bitmap previewBitmap;
        public Bitmap screenBitmap;
        public int rotation;
        public RotateImageView.CropState cropState;
        public String outputPath;
    }

    public interface CropItemListener {
        void onItemClick(CropBitmapAdapter adapter, CropItem item);

        void onBitmapLoaded(CropBitmapAdapter adapter, CropItem item);
    }

    private List<CropItem> items;
    private final int thumbWidth;
    private final int thumbHeight;
    private CropItem selectedItem;
    private CropItemListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what 2: a thumbnail of CropBitmapWorker.cropOne is ready
            if (msg.what == 2 && msg.obj instanceof CropItem) {
                CropItem item = (CropItem) msg.obj;
                thumbsLoading.remove(item);
                // a picture that cannot be decoded keeps its empty cell, without a new try
                if (item.previewBitmap != null) {
                    updateItem(item);
                }
            }
        }
    };
    private final CropBitmapWorker worker = new CropBitmapWorker(handler);
    private final Set<CropItem> thumbsLoading = new HashSet<>();

    public CropBitmapAdapter(List<CropItem> items, int thumbWidth, int thumbHeight) {
        this.items = items;
        this.thumbWidth = thumbWidth;
        this.thumbHeight = thumbHeight;
    }

    public void setListener(CropItemListener listener) {
        this.listener = listener;
    }

    public void setItems(List<CropItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setSelectedItem(CropItem item) {
        CropItem old = selectedItem;
        selectedItem = item;
        if (old != null) {
            updateItem(old);
        }
        updateItem(item);
    }

    public void updateItem(CropItem item) {
        int position = items.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    /**
     * Decodes the item's picture off the main thread; the listener hears of it on the main thread.
     * The thumbnail is dropped with it, so the strip shows the new picture.
     */
    public void loadBitmap(final CropItem item) {
        if (item == null) {
            return;
        }
        final String path = item.path;
        ThreadUtil2.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapLoader.DecodeResult result = BitmapLoader.decodeScaled(path, 720, 1280, true, true);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // a pick made meanwhile changed the path: this picture is stale
                        if (path == null ? item.path != null : !path.equals(item.path)) {
                            return;
                        }
                        item.bitmap = result.bitmap;
                        item.rotation = result.rotation;
                        item.previewBitmap = null;
                        updateItem(item);
                        if (listener != null) {
                            listener.onBitmapLoaded(CropBitmapAdapter.this, item);
                        }
                    }
                });
            }
        });
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView view = new ImageView(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(thumbWidth, thumbHeight);
        params.setMargins(4, 4, 4, 4);
        view.setLayoutParams(params);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final CropItem item = items.get(position);
        ImageView view = (ImageView) holder.itemView;
        boolean selected = item == selectedItem;
        view.setSelected(selected);
        // the selected thumbnail shows a white frame
        int frame = selected ? 6 : 0;
        view.setPadding(frame, frame, frame, frame);
        view.setBackgroundColor(selected ? Color.WHITE : Color.TRANSPARENT);
        if (item.previewBitmap != null && !item.previewBitmap.isRecycled()) {
            view.setImageBitmap(item.previewBitmap);
        } else {
            view.setImageBitmap(null);
            if (thumbsLoading.add(item)) {
                worker.cropOne(item, thumbWidth, thumbHeight);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedItem(item);
                if (listener != null) {
                    listener.onItemClick(CropBitmapAdapter.this, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }
}

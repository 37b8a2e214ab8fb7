/*
 * Lists the sticker cells: position 0 is the custom cell and position p from 1 up shows
 * stickers[p-1], so there is one more cell than built-in stickers. Picking a built-in sticker
 * draws it into a square bitmap, stores it as selectedBitmap and passes it to the listener.
 * Tapping the custom cell only asks the host to fetch a picture; the cell becomes selected when
 * the host calls setCustomSticker with the result. Until anything is picked, the selection is the
 * first built-in sticker.
 */
package com.dalneno.videopaper.diy.tile.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalneno.videopaper.R;

/**
 * The stickers a tile wallpaper repeats: the first cell picks a picture of the user's own, the
 * others are the built-in stickers.
 */
public class DiyTileStickerAdapter extends RecyclerView.Adapter<DiyTileStickerAdapter.StickerHolder> {
    /** The size the built-in stickers are drawn at. */
    private static final int STICKER_SIZE = 256;

    public interface OnStickerChangeListener {
        void onStickerSelected(Bitmap bitmap);

        void onCustomStickerClick();

        void onBlankClick();
    }

    private final Context context;
    private final LayoutInflater inflater;
    private final int[] stickers;
    /**
     * Starts at 1, the first built-in cell, which matches getSelectedSticker drawing stickers[0]
     * by default.
     */
    private int selected = 1;
    private Bitmap customSticker;
    private Bitmap selectedBitmap;
    private OnStickerChangeListener listener;

    public DiyTileStickerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Reads the drawable ids from the resource array; an entry that is not a resource gives 0.
        // The TypedArray is recycled once the ids are copied.
        TypedArray ta = context.getResources().obtainTypedArray(R.array.diy_tile_stickers);
        stickers = new int[ta.length()];
        for (int i = 0; i < stickers.length; i++) {
            stickers[i] = ta.getResourceId(i, 0);
        }
        ta.recycle();
    }

    public void setOnStickerChangeListener(OnStickerChangeListener listener) {
        this.listener = listener;
    }

    /** The chosen sticker; the first built-in one until another is chosen. */
    public Bitmap getSelectedSticker() {
        // Drawn once on first request and reused after that.
        if (selectedBitmap == null && stickers.length > 0) {
            selectedBitmap = drawSticker(stickers[0]);
        }
        return selectedBitmap;
    }

    /** The user's own picture becomes the custom cell's sticker and is selected. */
    public void setCustomSticker(Bitmap bitmap) {
        // A null picture is ignored, so the current selection stays.
        if (bitmap == null) {
            return;
        }
        customSticker = bitmap;
        selectedBitmap = bitmap;
        selected = 0;
        // The whole list is refreshed because the custom cell's image and the selection mark both
        // change.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onStickerSelected(bitmap);
        }
    }

    private Bitmap drawSticker(int resId) {
        // The drawable is stretched to fill the square, whatever its own proportions.
        Drawable d = context.getResources().getDrawable(resId);
        Bitmap bitmap = Bitmap.createBitmap(STICKER_SIZE, STICKER_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, STICKER_SIZE, STICKER_SIZE);
        d.draw(canvas);
        return bitmap;
    }

    private void onItemClicked(int position) {
        // NO_POSITION means the cell no longer maps to an item, so the tap is dropped.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The custom cell does not select itself here. Only setCustomSticker changes the selection
        // to 0.
        if (position == 0) {
            if (listener != null) {
                listener.onCustomStickerClick();
            }
            return;
        }
        // Tapping the selected sticker again neither redraws it nor notifies the listener.
        if (position == selected) {
            return;
        }
        selected = position;
        // Cell positions are one ahead of the array; for example, position 3 draws stickers[2].
        selectedBitmap = drawSticker(stickers[position - 1]);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onStickerSelected(selectedBitmap);
        }
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerHolder(inflater.inflate(R.layout.diy_tile_sticker_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final StickerHolder holder, int position) {
        if (position == 0) {
            // The custom cell shows the user's picture once one is set, and a placeholder before
            // that.
            if (customSticker != null) {
                holder.image.setImageBitmap(customSticker);
            } else {
                holder.image.setImageResource(R.drawable.diy_tile_sticker_custom);
            }
        } else {
            holder.image.setImageResource(stickers[position - 1]);
        }
        holder.selected.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the cell was bound.
                onItemClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // The built-in stickers plus the custom cell at position 0.
        return stickers.length + 1;
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View selected;

        StickerHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.diy_tile_item_image);
            selected = itemView.findViewById(R.id.diy_tile_item_selected);
        }
    }
}

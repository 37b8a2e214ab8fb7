/*
 * Shows the colours from a resource array as round swatches and keeps one index selected, starting
 * at the first. A tap goes through select, which moves the check mark and passes the new colour to
 * the listener.
 */
package com.dalneno.videopaper.diy.tile.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.videopaper.R;

/** The tile wallpaper's background colours; one is selected at a time. */
public class DiyTileBackgroundAdapter extends RecyclerView.Adapter<DiyTileBackgroundAdapter.ColorHolder> {

    public interface OnBackgroundChangeListener {
        void onBackgroundChanged(int color);
    }

    private final LayoutInflater inflater;
    private final int[] colors;
    /**
     * The index into colors, starting at 0, so the first colour is selected before any tap.
     */
    private int selected;
    private OnBackgroundChangeListener listener;

    public DiyTileBackgroundAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        colors = context.getResources().getIntArray(R.array.diy_tile_background_colors);
    }

    public void setOnBackgroundChangeListener(OnBackgroundChangeListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return colors[selected];
    }

    public void select(int position) {
        // Negative and too-large positions are ignored, including NO_POSITION (-1) from a tap, and
        // so is the colour that is already selected. The listener therefore hears only real
        // changes.
        if (position < 0 || position >= colors.length || position == selected) {
            return;
        }
        int old = selected;
        selected = position;
        // Both the old and the new cell are rebound, so the check mark leaves one and appears on
        // the other.
        notifyItemChanged(old);
        notifyItemChanged(position);
        if (listener != null) {
            listener.onBackgroundChanged(colors[position]);
        }
    }

    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorHolder(inflater.inflate(R.layout.diy_tile_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ColorHolder holder, int position) {
        // A fresh oval drawable is made on each bind and filled with that cell's colour.
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(colors[position]);
        holder.color.setBackground(dot);
        holder.selected.setVisibility(position == selected ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the cell was bound.
                select(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    static class ColorHolder extends RecyclerView.ViewHolder {
        final View color;
        final View selected;

        ColorHolder(View itemView) {
            super(itemView);
            color = itemView.findViewById(R.id.diy_tile_item_image);
            selected = itemView.findViewById(R.id.diy_tile_item_selected);
        }
    }
}

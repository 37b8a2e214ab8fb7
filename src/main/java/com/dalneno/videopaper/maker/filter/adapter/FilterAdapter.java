/*
 * Shows a filter list in which at most one item is marked selected. The marked item is kept both
 * in selectedItem and in each item's selected flag. setItems builds the list and drops adjustable
 * filters while adjusting is off. Each bind records the item's row in the item and tags the row's
 * background with it. A click reads that tag, moves the mark from the old item to the new one,
 * refreshes both rows and reports the filter's key to the listener.
 */
package com.dalneno.videopaper.maker.filter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.videomaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-selection list of filters. Adjustable filters are listed only while adjusting is enabled.
 */
public class FilterAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public interface OnFilterSelectedListener {
        void onFilterSelected(String filter, boolean isAdjust);
    }

    /**
     * Replaced as a whole by setItems; the rows index straight into it.
     */
    List<FilterItem> items = new ArrayList<>();
    LayoutInflater inflater;
    int itemWidth;
    int itemHeight;
    /**
     * Read only inside setItems, so a change takes effect on the next setItems call.
     */
    boolean adjustEnabled = true;
    /**
     * The item currently marked, used both to ignore re-clicks and to unmark the old row.
     */
    FilterItem selectedItem;
    OnFilterSelectedListener listener;

    public FilterAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setAdjustEnabled(boolean enabled) {
        adjustEnabled = enabled;
    }

    public void setItemSize(int width, int height) {
        itemWidth = width;
        itemHeight = height;
    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * When several items are flagged selected, the last of them becomes selectedItem. When none is
     * flagged, the previous selectedItem stays as it was.
     */
    public void setItems(List<FilterItem> data) {
        items = new ArrayList<>();
        for (FilterItem item : data) {
            if (item.adjustable && !adjustEnabled) {
                continue;
            }
            items.add(item);
            if (item.selected) {
                selectedItem = item;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(inflater.inflate(R.layout.maker_filter_iteml, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FilterViewHolder vh = (FilterViewHolder) holder;
        FilterItem item = items.get(position);
        // Stores the row on the item, so onClick can call notifyItemChanged for rows it only knows
        // through their items.
        item.position = position;
        // The tag is the only link from a clicked view back to its item.
        vh.itemBackground.setTag(item);
        // A zero resource id means none is given, and the view keeps whatever it already showed.
        if (item.nameRes != 0) {
            vh.nameText.setText(item.nameRes);
        }
        if (item.iconRes != 0) {
            vh.previewImage.setImageResource(item.iconRes);
        }
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
        // selected.
        vh.selectedIcon.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        FilterItem item = (FilterItem) v.getTag();
        // Clicking the item that is already selected changes nothing and does not notify the
        // listener.
        if (item == null || item == selectedItem) {
            return;
        }
        // Both rows are marked and refreshed before selectedItem moves, so the old row is found
        // through the previous value.
        item.selected = true;
        notifyItemChanged(item.position);
        if (selectedItem != null) {
            selectedItem.selected = false;
            notifyItemChanged(selectedItem.position);
        }
        selectedItem = item;
        if (listener != null) {
            // The listener gets the item's own name, else the name of its catalog type.
            listener.onFilterSelected(item.getKey(), item.adjustable);
        }
    }

    private class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView previewImage;
        TextView nameText;
        View itemBackground;
        ImageView selectedIcon;

        FilterViewHolder(View itemView) {
            super(itemView);
            previewImage = (ImageView) itemView.findViewById(R.id.preview);
            nameText = (TextView) itemView.findViewById(R.id.filter_name);
            itemBackground = itemView.findViewById(R.id.itme_bg);
            // Every row shares the adapter as click listener; the tag tells the rows apart.
            itemBackground.setOnClickListener(FilterAdapter.this);
            selectedIcon = (ImageView) itemView.findViewById(R.id.selected_icon);
        }
    }
}

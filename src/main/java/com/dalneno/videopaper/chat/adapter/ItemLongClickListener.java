package com.dalneno.videopaper.chat.adapter;

import android.view.View;

import com.dalneno.videopaper.chat.model.RVHolder;

/**
 * A long press on a row goes to the adapter's item long click listener, with the row's position.
 */
class ItemLongClickListener implements View.OnLongClickListener {
    private final BaseRecyclerViewAdapter adapter;
    private final RVHolder holder;

    ItemLongClickListener(BaseRecyclerViewAdapter adapter, RVHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = holder.getAdapterPosition();
        return adapter.onItemLongClickListener.onItemLongClick(null, v, position, position);
    }
}

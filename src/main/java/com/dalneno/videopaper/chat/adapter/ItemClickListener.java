package com.dalneno.videopaper.chat.adapter;

import android.view.View;

import com.dalneno.videopaper.chat.model.RVHolder;

/**
 * A tap on a row goes to the adapter's item click listener, with the row's position.
 */
class ItemClickListener implements View.OnClickListener {
    private final BaseRecyclerViewAdapter adapter;
    private final RVHolder holder;

    ItemClickListener(BaseRecyclerViewAdapter adapter, RVHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        adapter.onItemClickListener.onItemClick(null, v, position, position);
    }
}

/*
 * Item-view click listener that passes the parent, the clicked view, its id and the holder's
 * adapter position at click time to the adapter's itemClickListener, if one is set.
 */
package com.dalneno.videopaper.maker.rv;

import android.view.View;
import android.view.ViewGroup;

class ItemClickWrapper implements View.OnClickListener {
    final BaseRecyclerAdapter adapter;
    final ViewGroup parent;
    final BaseRecyclerViewHolder holder;


    ItemClickWrapper(BaseRecyclerAdapter adapter, ViewGroup parent, BaseRecyclerViewHolder holder) {
        this.adapter = adapter;
        this.parent = parent;
        this.holder = holder;
    }


    @Override
    public void onClick(View view) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemClick(parent, view, holder.getAdapterPosition(), view.getId());
        }
    }
}

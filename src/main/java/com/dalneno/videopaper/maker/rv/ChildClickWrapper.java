/*
 * Click listener for a child view inside an item. It reports the parent, the clicked child, the
 * holder's adapter position and the child's id.
 */
package com.dalneno.videopaper.maker.rv;

import android.view.View;
import android.view.ViewGroup;

class ChildClickWrapper implements View.OnClickListener {
    final BaseRecyclerAdapter adapter;
    final OnItemClickListener listener;
    final ViewGroup parent;
    final BaseRecyclerViewHolder holder;


    ChildClickWrapper(BaseRecyclerAdapter adapter, OnItemClickListener listener, ViewGroup parent, BaseRecyclerViewHolder holder) {
        this.adapter = adapter;
        this.listener = listener;
        this.parent = parent;
        this.holder = holder;
    }


    @Override
    public void onClick(View view) {
        // The position is read at click time, so it follows item moves; it can be
        // RecyclerView.NO_POSITION while the item is being removed.
        listener.onItemClick(parent, view, holder.getAdapterPosition(), view.getId());
    }
}

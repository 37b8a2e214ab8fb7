/*
 * Item-view long-click listener that forwards to the adapter's itemLongClickListener with the
 * adapter position at press time, and the view id widened to long. With no listener it returns
 * false, leaving the press unconsumed.
 */
package com.dalneno.videopaper.maker.rv;

import android.view.View;
import android.view.ViewGroup;

class ItemLongClickWrapper implements View.OnLongClickListener {
    final BaseRecyclerAdapter adapter;
    final ViewGroup parent;
    final BaseRecyclerViewHolder holder;


    ItemLongClickWrapper(BaseRecyclerAdapter adapter, ViewGroup parent, BaseRecyclerViewHolder holder) {
        this.adapter = adapter;
        this.parent = parent;
        this.holder = holder;
    }


    @Override
    public boolean onLongClick(View view) {
        if (adapter.itemLongClickListener != null) {
            return adapter.itemLongClickListener.onItemLongClick(parent, view, holder.getAdapterPosition(), view.getId());
        }
        return false;
    }
}

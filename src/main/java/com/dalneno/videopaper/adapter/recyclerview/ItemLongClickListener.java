/*
 * Long-click listener for one holder that looks up the adapter's itemLongClickCallback on each
 * press and returns its answer. Returning false when no callback is set leaves the press
 * unconsumed.
 */
package com.dalneno.videopaper.adapter.recyclerview;

import android.view.View;
import android.view.ViewGroup;

class ItemLongClickListener implements View.OnLongClickListener {
    final BaseRecyclerAdapter adapter;
    final ViewGroup parent;
    final BaseRecyclerViewHolder holder;
    ItemLongClickListener(BaseRecyclerAdapter adapter, ViewGroup parent,
                          BaseRecyclerViewHolder holder) {
        this.adapter = adapter;
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View view) {
        if(adapter.itemLongClickCallback != null) {
            return adapter.itemLongClickCallback.onItemLongClick(parent, view, holder.e(), view.getId());
        }
        return false;
    }
}

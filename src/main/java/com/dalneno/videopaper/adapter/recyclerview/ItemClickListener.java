/*
 * Click listener for one holder. It reads the adapter's itemClickCallback at click time, so a
 * callback set later still applies, and it ignores clicks while none is set.
 */
package com.dalneno.videopaper.adapter.recyclerview;

import android.view.View;
import android.view.ViewGroup;

class ItemClickListener implements View.OnClickListener {
    final BaseRecyclerAdapter adapter;
    final ViewGroup parent;
    final BaseRecyclerViewHolder holder;
    ItemClickListener(BaseRecyclerAdapter adapter, ViewGroup parent,
                      BaseRecyclerViewHolder holder) {
        this.adapter = adapter;
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        if(adapter.itemClickCallback != null) {
            adapter.itemClickCallback.onItemClick(parent, view, holder.e(), view.getId());
        }
    }
}

/*
 * Click listener bound to one holder that forwards each click directly to the callback it was
 * built with, passing the parent, the clicked view and its id; unlike ItemClickListener it does
 * not check the callback for null.
 */
package com.dalneno.videopaper.adapter.recyclerview;

import android.view.View;
import android.view.ViewGroup;

class ClickCallbackListener implements View.OnClickListener {
    final BaseRecyclerAdapter adapter;
    final OnItemClickCallback callback;
    final ViewGroup parent;
    final BaseRecyclerViewHolder holder;
    ClickCallbackListener(BaseRecyclerAdapter adapter, OnItemClickCallback callback, ViewGroup parent, BaseRecyclerViewHolder holder) {
        this.adapter = adapter;
        this.callback = callback;
        this.parent = parent;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        callback.onItemClick(parent, view, holder.e(), view.getId());
    }
}

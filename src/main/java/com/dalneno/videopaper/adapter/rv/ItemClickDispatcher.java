/*
 * Forwards a row click to the adapter's current item click listener, with the row's adapter
 * position read at click time.
 */
package com.dalneno.videopaper.adapter.rv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sends a row click to the adapter's current ItemClickListener with the row's adapter position.
 */
class ItemClickDispatcher implements View.OnClickListener {
	final BaseRecyclerAdapter adapter;
	final ViewGroup parent;
	final BaseRecyclerViewHolder holder;

	ItemClickDispatcher(BaseRecyclerAdapter adapter, ViewGroup parent, BaseRecyclerViewHolder holder) {
		this.adapter = adapter;
		this.parent = parent;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		int position = holder.getAdapterPosition();
		// The listener is read from the adapter on each click, so it can be set after binding.
		// There is no call when none is set or the row has no position.
		if (adapter.itemClickListener != null && position != RecyclerView.NO_POSITION) {
			adapter.itemClickListener.onItemClick(v, position);
		}
	}
}

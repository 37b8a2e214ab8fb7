/*
 * Forwards a row long press to the adapter's current long click listener, with the row's adapter
 * position read at press time.
 */
package com.dalneno.videopaper.adapter.rv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sends a row long click to the adapter's current ItemLongClickListener; unhandled without one.
 */
class ItemLongClickDispatcher implements View.OnLongClickListener {
	final BaseRecyclerAdapter adapter;
	final ViewGroup parent;
	final BaseRecyclerViewHolder holder;

	ItemLongClickDispatcher(BaseRecyclerAdapter adapter, ViewGroup parent, BaseRecyclerViewHolder holder) {
		this.adapter = adapter;
		this.parent = parent;
		this.holder = holder;
	}

	@Override
	public boolean onLongClick(View v) {
		int position = holder.getAdapterPosition();
		if (adapter.itemLongClickListener != null && position != RecyclerView.NO_POSITION) {
			// The listener's return value is passed back to the view, so it decides whether the
			// press counts as consumed.
			return adapter.itemLongClickListener.onItemLongClick(position);
		}
		// With no listener, or with no position for the row, the press is left unconsumed.
		return false;
	}
}

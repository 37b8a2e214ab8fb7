package com.dalneno.videopaper.adapter.rv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sends a click on a row's child view to the listener registered for that child's id.
 */
class ChildClickDispatcher implements View.OnClickListener {
	final BaseRecyclerAdapter adapter;
	final ItemClickListener listener;
	final ViewGroup parent;
	final BaseRecyclerViewHolder holder;

	ChildClickDispatcher(BaseRecyclerAdapter adapter, ItemClickListener listener, ViewGroup parent, BaseRecyclerViewHolder holder) {
		this.adapter = adapter;
		this.listener = listener;
		this.parent = parent;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		int position = holder.getAdapterPosition();
		if (position != RecyclerView.NO_POSITION) {
			listener.onItemClick(v, position);
		}
	}
}

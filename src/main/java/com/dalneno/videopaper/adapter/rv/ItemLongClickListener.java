package com.dalneno.videopaper.adapter.rv;

/**
 * Row long click; returns true when the press was consumed.
 */
public interface ItemLongClickListener {
	boolean onItemLongClick(int position);
}

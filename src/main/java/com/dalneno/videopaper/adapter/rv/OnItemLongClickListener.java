package com.dalneno.videopaper.adapter.rv;

/**
 * The name screens implement for row long clicks; the adapter takes it as an ItemLongClickListener.
 */
public interface OnItemLongClickListener extends ItemLongClickListener {
}

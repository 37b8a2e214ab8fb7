package com.dalneno.videopaper.adapter.rv;

/**
 * The name screens implement for row clicks; the adapter takes it as an ItemClickListener.
 */
public interface OnItemClickListener extends ItemClickListener {
}

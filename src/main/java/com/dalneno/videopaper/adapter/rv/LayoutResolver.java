package com.dalneno.videopaper.adapter.rv;

/**
 * Gives the item layout for a view type.
 */
public interface LayoutResolver {
	int getItemLayoutId(int position);
}

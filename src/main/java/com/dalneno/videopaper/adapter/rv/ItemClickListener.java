package com.dalneno.videopaper.adapter.rv;

import android.view.View;

/**
 * Row (or row child) click, with the adapter position of the row.
 */
public interface ItemClickListener {
	void onItemClick(View view, int position);
}

/*
 * Grid span lookup for MySubscribeActivity's adapter: view types 1, 3, 4 and 6 take 4 spans, and
 * every other type takes 1.
 */
package com.dalneno.videopaper.activity;

import android.support.v7.widget.GridLayoutManager;

class SubscribeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
	final MySubscribeActivity activity;
	SubscribeSpanSizeLookup(MySubscribeActivity activity) {
		this.activity = activity;
	}
	@Override
	public int getSpanSize(int position) {
		int viewType = activity.adapter.getItemViewType(position);
		// these view types fill the whole row
		switch (viewType) {
			case 1:
			case 3:
			case 4:
			case 6:
				return 4;
		}
		return 1;
	}
}

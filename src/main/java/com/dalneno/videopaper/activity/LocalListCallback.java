package com.dalneno.videopaper.activity;

import com.dalneno.videopaper.adapter.rv.LoadListener;

/**
 * After the first page of local videos has loaded, the grid is shown from its top.
 */
class LocalListCallback implements LoadListener {
	final LocalVideoListActivity activity;
	LocalListCallback(LocalVideoListActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onLoaded(boolean more, int code) {
		if (!more && code == 0) {
			activity.recyclerView.scrollToPosition(0);
		}
	}
}

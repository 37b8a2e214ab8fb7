package com.dalneno.videopaper.adapter.rv;

import android.os.Bundle;

import com.dalneno.corelib.net.result.LoadResult;

/**
 * Runs one request of an adapter and reports its result: the request in the background, the
 * result on the main thread through onLoadResult and the adapter's listeners.
 */
class LoadCallback {
	final EnhanceRecyclerAdapter adapter;
	final boolean more;

	LoadCallback(EnhanceRecyclerAdapter adapter, boolean more) {
		this.adapter = adapter;
		this.more = more;
	}

	LoadResult request(Bundle args) {
		return adapter.createRequest(args);
	}

	void deliver(LoadResult rp) {
		int code = adapter.onLoadResult(rp, more);
		if (adapter.loadListener != null) {
			adapter.loadListener.onLoaded(more, code);
		}
		if (adapter.loadingListener == null || adapter.detached) {
			return;
		}
		if (code == 0 || code == -10) {
			adapter.loadingListener.onLoadComplete(code);
		} else {
			adapter.loadingListener.onLoadFail(!adapter.isEmpty(), more, code, null);
		}
	}
}

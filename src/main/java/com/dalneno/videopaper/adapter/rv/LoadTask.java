package com.dalneno.videopaper.adapter.rv;

import android.os.AsyncTask;
import android.os.Bundle;

import com.dalneno.corelib.net.result.LoadResult;

/**
 * One page request of an EnhanceRecyclerAdapter. A request that throws counts as a null result.
 */
class LoadTask extends AsyncTask<Bundle, Void, LoadResult> {
	private LoadCallback callback;

	void setCallback(LoadCallback callback) {
		this.callback = callback;
	}

	void start(Bundle args) {
		execute(args);
	}

	@Override
	protected LoadResult doInBackground(Bundle... params) {
		try {
			return callback.request(params.length > 0 ? params[0] : null);
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onPostExecute(LoadResult result) {
		callback.deliver(result);
	}
}

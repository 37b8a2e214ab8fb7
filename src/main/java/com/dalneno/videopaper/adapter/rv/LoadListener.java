package com.dalneno.videopaper.adapter.rv;

/**
 * Told of every finished load with the result code of EnhanceRecyclerAdapter.onLoadResult.
 */
public interface LoadListener {
	void onLoaded(boolean more, int code);
}

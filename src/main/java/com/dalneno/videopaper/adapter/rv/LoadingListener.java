package com.dalneno.videopaper.adapter.rv;

/**
 * Load progress of an EnhanceRecyclerAdapter. more is true for a next-page load.
 */
public interface LoadingListener {
	void onLoadStart(boolean more);

	/**
	 * A failed load; hasData tells whether the list still shows items.
	 */
	void onLoadFail(boolean hasData, boolean more, int errorCode, String errorMsg);

	/**
	 * A load that came back: code 0 with data, -10 when the page was empty.
	 */
	void onLoadComplete(int errorCode);
}

/*
 * Confirm button for deleting one NativeItem from NativeListActivity: removes its stored resource
 * through DownloadPaths, then reloads the list adapter with a null Bundle.
 */
package com.dalneno.videopaper.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.dalneno.videopaper.cache.DownloadPaths;
import com.dalneno.videopaper.model.NativeItem;

class NativeListDeleteListener implements DialogInterface.OnClickListener {
	final NativeListActivity activity;
	final NativeItem item;
	NativeListDeleteListener(NativeListActivity activity, NativeItem item) {
		this.activity = activity;
		this.item = item;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The third argument is true only when resType is 2.
		DownloadPaths.deleteResource(item.resId,
				item.identifier,
				item.resType == 2);
		activity.adapter.refresh((Bundle) null);
	}
}

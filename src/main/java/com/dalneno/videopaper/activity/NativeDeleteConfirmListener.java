/*
 * Confirm button for deleting the item shown in NativeDetailActivity: copies its resId, identifier
 * and resType into a Bundle, sends it on the EventBus as event_native_delete, then finishes the
 * activity.
 */
package com.dalneno.videopaper.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import nordaria.event.EventBus;

class NativeDeleteConfirmListener implements DialogInterface.OnClickListener {
	final NativeDetailActivity activity;
	NativeDeleteConfirmListener(NativeDetailActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Bundle data = new Bundle();
		data.putString("resId", activity.item.resId);
		data.putString("identifier", activity.item.identifier);
		data.putInt("resType", activity.item.resType);
		EventBus.getInstance().sendEvent("event_native_delete", data);
		activity.finish();
	}
}

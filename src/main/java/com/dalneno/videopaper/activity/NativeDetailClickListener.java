/*
 * ButterKnife debounced click listener, created by NativeDetailActivity$$ViewBinder, that forwards
 * each click accepted by DebouncingOnClickListener to the activity's onViewClicked.
 */
package com.dalneno.videopaper.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class NativeDetailClickListener extends DebouncingOnClickListener {
	final NativeDetailActivity$$ViewBinder binder;
	final NativeDetailActivity activity;

	NativeDetailClickListener(NativeDetailActivity$$ViewBinder binder,
							  NativeDetailActivity activity) {
		this.binder = binder;
		this.activity = activity;
	}

	@Override
	public void doClick(View v) {
		activity.onViewClicked();
	}
}

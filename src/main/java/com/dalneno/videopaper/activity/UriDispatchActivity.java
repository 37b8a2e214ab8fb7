/*
 * Pass-through activity that hands the incoming intent's data URI to a handler chosen by its
 * scheme, then closes.
 */
package com.dalneno.videopaper.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalneno.corelib.base.BaseActivity;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.pluginlaunch.UriActionHandler;

import nordaria.router.ActionRouter;

public class UriDispatchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		dispatchUri();
	}
	
	/**
	 * URIs whose scheme exactly (case-sensitively) matches R.string.action_scheme go to
	 * UriActionHandler; the app, push and other schemes go to ActionRouter.
	 */
	private void dispatchUri() {
		try {
			// An intent with no data string dispatches nothing and only finishes.
			String uriStr = getIntent().getDataString();
			if(!TextUtils.isEmpty(uriStr)) {
				Uri uri = Uri.parse(uriStr);
				String scheme = uri.getScheme();
				if(!TextUtils.isEmpty(scheme) && scheme.equals(getString(R.string.action_scheme))) {
					//交给UriActionHandler处理
					UriActionHandler.handleUri(this, uri);
				} else {
					ActionRouter.handleUri(this, uri);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Because finish runs in finally, the screen closes after a dispatch, after an empty
			// intent, and after any exception from parsing or handling.
			finish();
		}
	}
	
}

/*
 * Opens the system Wi-Fi settings screen from the network error view; if starting it throws, a
 * short error toast is shown instead.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dalneno.videopaper.R;

class WifiSettingsClickListener implements View.OnClickListener {
	final NetErrorAndSettingView netErrorView;
	WifiSettingsClickListener(NetErrorAndSettingView netErrorView) {
		this.netErrorView = netErrorView;
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		try {
			intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
			// The view's context need not be an activity, and a non-activity context can start an
			// activity only with this flag.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.netErrorView.getContext().startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(this.netErrorView.getContext(),
					R.string.frame_viewfacotry_show_netsetting_err,
					Toast.LENGTH_SHORT).show();
		}
	}
}

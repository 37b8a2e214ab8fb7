/*
 * Retry handler on the network error view. When the shown error text contains -8, it starts the
 * account login flow; any other error text makes the click do nothing.
 */
package com.dalneno.videopaper.personalcenter.userinterrelated;

import android.view.View;

import com.dalneno.corelib.util.AccountUtils;

class NetErrorRetryClickListener implements View.OnClickListener {
	final NetErrorAndSettingView netErrorView;
	NetErrorRetryClickListener(NetErrorAndSettingView netErrorView) {
		this.netErrorView = netErrorView;
	}
	@Override
	public void onClick(View v) {
		try {
			if (this.netErrorView.errorText.getText().toString()
					.contains("-8")) {
				AccountUtils.login(
						this.netErrorView.getContext(),
						new AccountUtils.AccountCallback(this.netErrorView
								.getContext()));
			}
		} catch (Exception e) {
			// Exceptions from reading the text or starting login are only logged.
			e.printStackTrace();
		}

	}
}

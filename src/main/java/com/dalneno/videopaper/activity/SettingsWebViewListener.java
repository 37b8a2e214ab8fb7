/*
 * Opens the official site in CommonWebViewActivity when a network is available, passing
 * activity.officialUrl under the webviewstrkey extra and first reporting analytics event 23080009.
 * With no network it only shows a toast and starts nothing.
 */
package com.dalneno.videopaper.activity;

import android.content.Intent;
import android.view.View;

import com.dalneno.corelib.analytics.AnalyticsReporter;
import nordaria.common.NetworkUtils;
import com.dalneno.corelib.util.ToastUtils;

class SettingsWebViewListener implements View.OnClickListener {

    final SettingsActivity activity;

    SettingsWebViewListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The network check runs before the analytics event, so an offline tap reports no event.
        if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            AnalyticsReporter.onEvent(activity.getApplicationContext(), 23080009);
            Intent intent = new Intent(activity.getApplicationContext(),
                    CommonWebViewActivity.class);
            intent.putExtra("webviewstrkey", activity.officialUrl);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else {
            ToastUtils.show(activity.getApplicationContext(), "");
        }
    }

}

/*
 * Opens the profile's web address in the in-app browser when it is clicked, but only if the
 * displayed text matches Android's web URL pattern.
 */
package com.dalneno.videopaper.personalcenter;

import android.content.Intent;
import android.util.Patterns;
import android.view.View;

import com.dalneno.corelib.webview.AdvertSDKBrowserActivity;

/**
 * web链接点击
 */
class WebUrlClickListener implements View.OnClickListener {
    final PersonalCenterMainActivity activity;

    WebUrlClickListener(PersonalCenterMainActivity instance) {
        activity = instance;
    }

    @Override
    public void onClick(View view) {
        String url = String.valueOf(activity.userNetAddress.getText());
        // Text that is not a web URL makes the click do nothing.
        if (Patterns.WEB_URL.matcher(url).matches()) {
            Intent intent = new Intent();
            intent.setClass(activity, AdvertSDKBrowserActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("title", "");
            // The browser is started in a new task and receives the address under the url extra
            // along with a title extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        }
    }
}

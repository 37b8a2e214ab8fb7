/*
 * Hosts an ad browser container as the activity's whole content view. The container loads whatever
 * the launching intent carries and follows the activity's resume and pause. It also takes over the
 * back key, and it closes the activity through its close callback.
 */
package com.video.dalneno.videopaper.plugin.activity;

import com.video.felink.videopaper.plugin.activity.BaseActivity;
import android.os.Bundle;

import com.dalneno.corelib.ad.AdBrowserContainer;

import nordaria.common.WindowHelper;

public class PluginAdWebActivity extends BaseActivity implements AdBrowserContainer.Callback {
    AdBrowserContainer browser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        browser = new AdBrowserContainer(this);
        setContentView(browser);

        browser.loadFromIntent(getIntent());
        browser.setCallback(this);
        WindowHelper.with(this).setEnabled(true).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();

        browser.resume();
    }

    @Override
    public void onBackPressed() {
        // Back never reaches the default handler, so the activity finishes only when the container
        // calls onClose.
        browser.goBack();
    }

    @Override
    protected void onPause() {
        super.onPause();

        browser.pause();
    }

    @Override
    public void onClose() {
        finish();
    }
}

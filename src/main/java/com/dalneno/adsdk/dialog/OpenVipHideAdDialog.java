/*
 * Shows an offer to remove ads through VIP. The button logs a click, opens the VIP charge screen
 * through the bridge and dismisses, while the close view logs its own event and dismisses. A
 * banner ad is added when the bridge supplies one, and each show() logs a page-view event.
 */
package com.dalneno.adsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.felinkadsdk.R;

import nordaria.app.AppGlobals;
import nordaria.reflect.AppReflectBridge;

public class OpenVipHideAdDialog extends Dialog {
    public OpenVipHideAdDialog(Context context) {
        super(context, R.style.transparent_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_open_vip_hide_ad);
        setupViews();
    }

    private void setupViews() {
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is logged before dismiss in both handlers here.
                Analytics.onEvent(AppGlobals.getContext(), 52100003, R.string.hide_ad_dlg_click_close);
                dismiss();
            }
        });

        findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(AppGlobals.getContext(), 52100003, R.string.hide_ad_dlg_click_btn);
                AppReflectBridge.startVipChargeActivity(getContext(), 0);
                dismiss();
            }
        });

        View adView = AppReflectBridge.getBannerAdView(getContext());
        if (adView != null) {
            ViewGroup adContainer = (ViewGroup) findViewById(R.id.banner_ad_container);
            adContainer.addView(adView);
            // Uses the three-argument bindBannerAd with false, unlike the two-argument form used
            // by the other dialogs.
            AppReflectBridge.bindBannerAd(adView, 19, false);
        }
    }

    @Override
    public void show() {
        super.show();
        Analytics.onEvent(AppGlobals.getContext(), 52100003, R.string.hide_ad_dlg_pv);
    }
}

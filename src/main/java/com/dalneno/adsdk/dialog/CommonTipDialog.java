/*
 * Shows a title and a content text, hiding either view when its text is empty, plus a banner ad
 * slot that is filled when the bridge supplies an ad view. The confirm button dismisses and then
 * calls the CommonTipListener if one is held, and the close view only dismisses. Both texts are
 * read once in onCreate, so the setters must run before the first show().
 */
package com.dalneno.adsdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.felinkadsdk.R;

import nordaria.reflect.AppReflectBridge;

public class CommonTipDialog extends Dialog {

    private String title;
    private String content;
    private CommonTipListener listener;

    public CommonTipDialog(Context context) {
        super(context, R.style.transparent_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_gold_coin_common_tip);
        setupViews();
    }

    private void setupViews() {
        TextView titleView = (TextView) findViewById(R.id.dialog_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        TextView contentView = (TextView) findViewById(R.id.dialog_content);
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }

        findViewById(R.id.dialog_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies the listener only when the field is non-null.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        // With no ad view from the bridge, the container stays empty and bindBannerAd is not
        // called.
        View adView = AppReflectBridge.getBannerAdView(getContext());
        if (adView != null) {
            ViewGroup adContainer = (ViewGroup) findViewById(R.id.banner_ad_container);
            adContainer.addView(adView);
            AppReflectBridge.bindBannerAd(adView, 19);
        }

        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setTitleText(String text) {
        this.title = text;
    }

    public void setContentText(String text) {
        this.content = text;
    }

    /*=========================== Interface API ===========================*/

    public interface CommonTipListener {
        void onConfirm();
    }
}

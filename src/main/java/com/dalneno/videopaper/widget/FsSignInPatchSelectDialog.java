/*
 * Dialog that offers two ways to make up a sign-in day, a free option and one paid with a coin
 * cost, plus a close button and an optional banner ad. setPatchData and setListeners must be
 * called before the first show, because onCreate formats the title, description and exchange
 * button from signInDays and exchangeCost. Each choice button logs its click event, dismisses the
 * dialog, and then calls its own listener if one is set. show logs a page-view event every time it
 * is called.
 */
package com.dalneno.videopaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import nordaria.app.AppGlobals;
import nordaria.reflect.AppReflectBridge;

public class FsSignInPatchSelectDialog extends Dialog {

    private int signInDays;
    private int exchangeCost;
    private FsSignInPatchSelectDialog.OnPatchActionListener freeListener;
    private FsSignInPatchSelectDialog.OnPatchActionListener exchangeListener;

    public FsSignInPatchSelectDialog(Context context) {
        super(context, R.style.transparent_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fs_sign_in_patch_select);
        populateViews();
    }

    private void populateViews() {
        // 天数
        TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
        String text = String.format(getContext().getString(R.string.fs_sign_in_patch_dlg_title), signInDays);
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(AppGlobals.getResources().getColor(R.color.vp_pink));
        // Highlights only the character at index 3 of the formatted title, so the title must be at
        // least four characters long.
        spannableString.setSpan(foregroundColorSpan, 3, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogTitle.setText(spannableString);

        // 消耗金币
        TextView dialogDesc = (TextView) findViewById(R.id.dialog_desc);
        // The same cost value fills both the description and the exchange button label.
        dialogDesc.setText(String.format(getContext().getString(R.string.fs_sign_in_patch_dlg_msg), exchangeCost));

        // 金币补签按钮
        TextView btnExchange = (TextView) findViewById(R.id.dialog_btn_exchange);
        btnExchange.setText(String.format(getContext().getString(R.string.fs_sign_in_patch_dlg_btn_exchange), exchangeCost));

        // Logs, dismisses, then calls the free listener; with no listener set, the click only logs
        // and closes.
        findViewById(R.id.dialog_btn_free).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(AppGlobals.getContext(),
                        52000002,
                        R.string.main_earn_coin_fs_patch_select_dlg_click_free);

                dismiss();
                if (freeListener != null) {
                    freeListener.onAction();
                }
            }
        });
        // Same sequence as the free button, but with its own event and the exchange listener.
        btnExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(AppGlobals.getContext(),
                        52000002,
                        R.string.main_earn_coin_fs_patch_select_dlg_click_exchange);

                dismiss();
                if (exchangeListener != null) {
                    exchangeListener.onAction();
                }
            }
        });

        // 关闭按钮
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the two choice buttons, closing logs no event and calls no listener.
                dismiss();
            }
        });

        //广告
        View adBannerView = AppReflectBridge.createNativeAdBannerView(getContext());
        // The banner is added only when the bridge creates one.
        if (adBannerView != null) {
            ViewGroup layout_frame_ad = (ViewGroup) findViewById(R.id.banner_ad_container);
            layout_frame_ad.addView(adBannerView);
            AppReflectBridge.loadAd(adBannerView, 19);
        }
    }

    @Override
    public void show() {
        super.show();
        Analytics.onEvent(AppGlobals.getContext(),
                52000002,
                R.string.main_earn_coin_fs_patch_select_dlg_pv);
    }

    /**
     * Both values stay 0 if this is never called, and 0 then appears in the formatted texts.
     */
    public void setPatchData(int signInDays, int exchangeCost) {
        this.signInDays = signInDays;
        this.exchangeCost = exchangeCost;
    }

    /**
     * Either listener may be null; its button then only logs and dismisses.
     */
    public void setListeners(FsSignInPatchSelectDialog.OnPatchActionListener freeListener,
                             FsSignInPatchSelectDialog.OnPatchActionListener exchangeListener) {
        this.freeListener = freeListener;
        this.exchangeListener = exchangeListener;
    }

    public interface OnPatchActionListener {
        void onAction();
    }

}

/*
 * Dialog that shows the sign-in status row and a partly highlighted notice. Its go button hands
 * off to the make-up flow through OnGoPatchListener, and it also has a close button and an
 * optional banner ad. setSignInStatuses and setGoPatchListener are read when onCreate builds the
 * views, so they must be set before the first show. show logs a page-view event on every call, and
 * the go button logs its click before it dismisses.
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

import java.util.List;

public class FsSignInPatchTipDialog extends Dialog {

    private List<Integer> signInStatuses;
    private FsSignInPatchTipDialog.OnGoPatchListener goPatchListener;

    public FsSignInPatchTipDialog(Context context) {
        super(context, R.style.transparent_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fs_sign_in_patch_tip);
        populateViews();
    }

    private void populateViews() {
        // 处理签到状态
        FSSignInStatusRowView statusRowView = (FSSignInStatusRowView) findViewById(R.id.status_row_view);
        // Passed with the flag set to true, where the got dialog passes false. The list is still
        // null here if the setter was never given a non-empty list.
        statusRowView.setData(signInStatuses, true);

        // 底部文字描述
        TextView dialogTip = (TextView) findViewById(R.id.dialog_desc);
        String text = getContext().getString(R.string.fs_sign_in_last_patch_dlg_title);
        SpannableString spannableString = new SpannableString(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(AppGlobals.getResources().getColor(R.color.vp_pink));
        // Colours four characters, indices 16 through 19, so the notice resource must be at least
        // 20 characters long.
        spannableString.setSpan(foregroundColorSpan, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogTip.setText(spannableString);

        // 去补签建按钮
        findViewById(R.id.dialog_go_patch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.onEvent(AppGlobals.getContext(),
                        52000002,
                        R.string.main_earn_coin_fs_patch_tip_dlg_click_patch);

                // Dismisses before calling the listener, so the next step starts once this dialog
                // has been told to close.
                dismiss();
                if (goPatchListener != null) {
                    goPatchListener.onGoPatch();
                }
            }
        });

        // 关闭按钮
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //广告
        View adBannerView = AppReflectBridge.createNativeAdBannerView(getContext());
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
                R.string.main_earn_coin_fs_patch_tip_dlg_pv);
    }

    public void setSignInStatuses(List<Integer> signInStatuses) {
        // Null or empty lists are ignored, leaving any earlier list in place, or null if none was
        // ever set.
        if (signInStatuses == null || signInStatuses.size() == 0) {
            return;
        }

        this.signInStatuses = signInStatuses;
    }

    public void setGoPatchListener(FsSignInPatchTipDialog.OnGoPatchListener goPatchListener) {
        this.goPatchListener = goPatchListener;
    }

    public interface OnGoPatchListener {
        void onGoPatch();
    }

}

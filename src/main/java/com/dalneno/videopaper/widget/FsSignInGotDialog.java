/*
 * Dialog that reports a completed sign-in. It titles the result with the day count and a type
 * label taken from a JSON resource description, previews the resource icon, dispatches its
 * download, fills the sign-in status row, sets a configurable action button, and hosts an optional
 * banner ad. Callers set its data through setSignInData, setSignInStatuses and setButton before
 * the first show, because onCreate reads those fields when it builds the views. show logs a
 * page-view event on every call. The action and close buttons log click events, and the action
 * button picks its event from its own text.
 */
package com.dalneno.videopaper.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalneno.corelib.analytics.Analytics;
import com.dalneno.videopaper.R;
import com.dalneno.videopaper.payment.PaymentTypes;
import com.dalneno.videopaper.util.WallpaperDownloader;
import com.nostra13.universalimageloader.core.ImageLoader;
import nordaria.app.AppGlobals;
import nordaria.image.ImageOptions;
import nordaria.reflect.AppReflectBridge;
import nordaria.log.ErrorLogger;

import java.util.List;

import org.json.JSONObject;

public class FsSignInGotDialog extends Dialog {

    private int signInDays;
    private String jsonData;
    private List<Integer> signInStatuses;
    private String buttonText;
    private OnDoneListener dismissListener;

    public FsSignInGotDialog(Context context) {
        super(context, R.style.transparent_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fs_sign_in_got_tip);
        // Runs once per dialog instance, when the dialog is first created, so data set afterwards
        // is not displayed.
        populateViews();
    }

    private void populateViews() {
        // 显示预览并下载壁纸
        try {
            // A null or malformed jsonData throws here. The catch logs it and skips the title,
            // preview and download, while the tip, status row, buttons and ad below are still set
            // up.
            JSONObject jsonObject = new JSONObject(jsonData);
            // optInt falls back to 0 for a missing key, so an absent restype gets the static label
            // and the download is still dispatched with id 0.
            int id = jsonObject.optInt("resid");
            int type = jsonObject.optInt("restype");
            String imageUrl = jsonObject.optString("icon");

            // The static label is the default. The video check runs first, and three specific type
            // codes each replace the default with their own label; any other type keeps the static
            // label.
            String typeString = getContext().getString(R.string.wallpaper_tab_static);
            if (PaymentTypes.isVideoType(type)) {
                typeString = getContext().getString(R.string.wallpaper_tab_video);
            } else if (type == 80026) {
                typeString = getContext().getString(R.string.setting_item_title_fp_qq_wx);
            } else if (type == 80033) {
                typeString = getContext().getString(R.string.wallpaper_tab_wxcircle);
            } else if (type == 80034) {
                typeString = getContext().getString(R.string.wallpaper_tab_foreground);
            }

            // 日期与壁纸类型
            TextView dialogTitle = (TextView) findViewById(R.id.dialog_title);
            // The format fills in the day count and then the chosen type label, in that order.
            String text = String.format(getContext().getString(R.string.fs_sign_in_result_title), signInDays, typeString);
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(AppGlobals.getResources().getColor(R.color.vp_pink));
            // Colours exactly one character, at index 1 of the formatted title. A title shorter
            // than two characters makes setSpan throw, and the surrounding catch only logs it.
            spannableString.setSpan(foregroundColorSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            dialogTitle.setText(spannableString);

            // 壁纸预览
            ImageView iv_preview = (ImageView) findViewById(R.id.iv_preview);
            ImageLoader.getInstance().displayImage(imageUrl, iv_preview, ImageOptions.VIDEO_RECTANGLE_ROUND_ICON_OPTIONS);

            // The download is dispatched as soon as the views are built, whichever button the user
            // later presses.
            WallpaperDownloader.dispatchDownload(id, type);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // 内容提示
        TextView dialogTip = (TextView) findViewById(R.id.dialog_tip);
        String tip = getContext().getString(R.string.fs_sign_info_tip);
        // Fixed offset: the tip resource must be at least seven characters long for the span at
        // index 6 to fit.
        int tipIndex = 6;
        SpannableString highlightText = new SpannableString(tip);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(AppGlobals.getResources().getColor(R.color.vp_pink));
        highlightText.setSpan(foregroundColorSpan, tipIndex, tipIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogTip.setText(highlightText);

        // 处理签到状态
        FSSignInStatusRowView statusRowView = (FSSignInStatusRowView) findViewById(R.id.status_row_view);
        // Same row view as the patch tip dialog uses, here with the flag set to false.
        statusRowView.setData(signInStatuses, false);

        // 处理按钮
        TextView dialogButton = (TextView) findViewById(R.id.dialog_btn);
        dialogButton.setText(buttonText);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then calls the optional done listener, then logs the click.
                dismiss();

                if (dismissListener != null) {
                    dismissListener.onDone();
                }

                // The event follows the button text. The open-reminder text is matched by prefix,
                // so longer texts that start with it still count, while the earn-more and double
                // texts must match exactly. Any other non-empty text logs the fixed event, and
                // null or empty text logs nothing.
                if (!TextUtils.isEmpty(buttonText)) {
                    if (buttonText.startsWith(getResString(R.string.sign_in_result_btn_open_reminder))) {
                        Analytics.onEvent(AppGlobals.getContext(),
                                52000003,
                                R.string.gold_coin_got_dialog_click_open_reminder);
                    } else if (getResString(R.string.coin_extra_task_more).equals(buttonText)) {
                        Analytics.onEvent(AppGlobals.getContext(),
                                52000003,
                                R.string.gold_coin_got_dialog_click_earn_more);
                    } else if (getResString(R.string.coin_extra_task_double).equals(buttonText)) {
                        Analytics.onEvent(AppGlobals.getContext(),
                                52000003,
                                R.string.gold_coin_got_dialog_click_extra_double);
                    } else {
                        Analytics.onEvent(AppGlobals.getContext(),
                                52000003,
                                R.string.gold_coin_got_dialog_click_extra_fixed);
                    }
                }
            }
        });

        // 关闭按钮
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing never calls the done listener; only dismiss and the close event happen.
                dismiss();
                Analytics.onEvent(AppGlobals.getContext(),
                        52000003,
                        R.string.gold_coin_got_dialog_click_close);
            }
        });

        //广告
        View adBannerView = AppReflectBridge.createNativeAdBannerView(getContext());
        // The bridge may return null, in which case the container stays empty and no load is
        // attempted. The same block, with the same load argument, appears in both other sign-in
        // dialogs.
        if (adBannerView != null) {
            ViewGroup layout_frame_ad = (ViewGroup) findViewById(R.id.banner_ad_container);
            layout_frame_ad.addView(adBannerView);
            AppReflectBridge.loadAd(adBannerView, 19);
        }
    }

    @Override
    public void show() {
        super.show();
        // Logged after super.show() on every call, not only the first.
        Analytics.onEvent(AppGlobals.getContext(),
                52000003,
                R.string.gold_coin_got_dialog_pv);
    }

    private String getResString(int id) {
        return getContext().getResources().getString(id);
    }

    /**
     * got is the raw JSON string that populateViews parses for resid, restype and icon.
     */
    public void setSignInData(int signInDays, String got) {
        this.signInDays = signInDays;
        this.jsonData = got;
    }

    public void setSignInStatuses(List<Integer> signInStatuses) {
        this.signInStatuses = signInStatuses;
    }

    public void setButton(String buttonText, OnDoneListener onDoneListener) {
        this.buttonText = buttonText;
        this.dismissListener = onDoneListener;
    }

    public interface OnDoneListener {
        void onDone();
    }

}

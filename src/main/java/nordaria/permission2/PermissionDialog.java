/*
 * Shows a consent dialog that explains the requested permissions before asking for them. The outer
 * class wraps an inner Dialog whose onCreate wires the layout. A checkbox gates the confirm
 * button. Confirm records the guide tag, starts a permission request through a PermissionBase when
 * PermissionUtils reports permissions missing, and then runs the caller's listener. Cancel
 * finishes the activity. One text view gets clickable agreement and policy links, and two others
 * get their bracketed tail restyled; show, check and click events are logged with DailyChecker.
 */
package nordaria.permission2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vellano.account.login.RegisterInfoActivity;
import com.dalneno.adlib.R;

import nordaria.analytics.DailyChecker;
import nordaria.stats.StatsTracker;

public class PermissionDialog {
    private Context context;
    private ExplanationDialog dialog;

    /**
     * Created in ExplanationDialog.onCreate, so it is null until the dialog has been shown once.
     */
    private PermissionBase helper;

    public PermissionDialog(Activity activity) {
        this.context = activity;
        dialog = new ExplanationDialog(activity);
    }

    public PermissionDialog(Activity activity, boolean cancelable) {
        this.context = activity;
        dialog = new ExplanationDialog(activity, cancelable);
    }

    public void show() {
        dialog.show();
    }

    public boolean isDialogShowing() {
        return dialog.isShowing();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }

    /**
     * True once the confirm button has been clicked, since its click records this same tag.
     */
    public boolean isGuideShown() {
        return StatsTracker.isRecorded("tag_permission_dialog_guide");
    }

    /**
     * Invoked after the dialog is dismissed and any permission request is started; may be null.
     */
    View.OnClickListener confirmListener;

    public void setConfirmListener(View.OnClickListener l) {
        this.confirmListener = l;

    }

    /**
     * Only fires when the dialog was built cancelable, because onCreate applies that flag and
     * blocks cancel on outside touch.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        dialog.setOnCancelListener(listener);
    }

    private class ExplanationDialog extends Dialog {
        Context context;
        /**
         * Defaults to false, so the one-argument constructor makes a dialog the back key cannot
         * cancel.
         */
        boolean cancelable = false;

        public ExplanationDialog(@NonNull Context context) {
            super(context, R.style.transparent_dialog);
            this.context = context;
        }

        public ExplanationDialog(@NonNull Context context, boolean cancelable) {
            super(context, R.style.transparent_dialog);
            this.context = context;
            this.cancelable = cancelable;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The cast holds because both outer constructors pass an Activity.
            helper = new PermissionBase((Activity) context);
            setContentView(com.dalneno.videopaper.R.layout.dialog_permission_explanation);
            getWindow().setWindowAnimations(R.style.dialog_animation_style);
            setCancelable(cancelable);
            setCanceledOnTouchOutside(false);

            final Button confirmButton = (Button) findViewById(com.dalneno.videopaper.R.id.btn_confirn);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before anything else, so isGuideShown reports true even if the
                    // request or listener throws.
                    StatsTracker.record("tag_permission_dialog_guide");
                    dismiss();
                    DailyChecker.getInstance(context).onEventWithLabel(context, 26200001, "click");

                    // Skips the system request when the permissions are already held, but the
                    // listener below still runs.
                    if (!PermissionUtils.hasPermissions(context)) {
                        helper.requestPermissions();
                    }

                    if (confirmListener != null) {
                        confirmListener.onClick(confirmButton);
                    }
                }
            });

            Button cancelButton = (Button) findViewById(com.draralio.sdk.ui.R.id.btn_cancel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExplanationDialog.this.dismiss();

                    // Declining the explanation closes the host screen rather than just the
                    // dialog.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });

            final View checkButton = findViewById(com.dalneno.videopaper.R.id.btn_check);
            final View checkIcon = findViewById(com.dalneno.videopaper.R.id.btn_check_icon);
            checkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkIcon.setSelected(!checkIcon.isSelected());
                    // Confirm is enabled only while the agreement check is selected; unchecking
                    // disables it.
                    confirmButton.setEnabled(checkIcon.isSelected());
                    DailyChecker.getInstance(context).onEventWithLabel(context, 26200001, checkIcon.isSelected() ? "check" : "uncheck");

                }
            });

            // Starts checked and enabled, so a user can confirm without touching the checkbox.
            confirmButton.setEnabled(true);

            checkIcon.setSelected(true);

            TextView protocolAndPolicy = (TextView) findViewById(com.dalneno.videopaper.R.id.tv_protocol_and_policy);
            TextView baseContent = (TextView) findViewById(com.dalneno.videopaper.R.id.tv_base_content);
            TextView systemContent = (TextView) findViewById(com.dalneno.videopaper.R.id.tv_system_content);

            setLinkText(protocolAndPolicy, com.dalneno.videopaper.R.string.permission_second_title);
            setStyledText(baseContent, com.dalneno.videopaper.R.string.permission_base_content);
            setStyledText(systemContent, com.dalneno.videopaper.R.string.permission_system_content);

            DailyChecker.getInstance(context).onEventWithLabel(context, 26200001, "show");
        }

        /**
         * Turns the first and last full-width title marks into two links. Each link opens
         * RegisterInfoActivity with a URL and title from resources, and does nothing when the URL
         * string is empty.
         */
        private void setLinkText(final TextView textView, int resId) {
            String content = context.getString(resId);
            final int linkColor = Color.parseColor("#FD3368");
            SpannableString spannableString = new SpannableString(content);

            // The first link spans eight characters from the mark, so a mark at index 10 covers 10
            // to 17. The text must have at least eight characters from that index, or setSpan
            // throws.
            int start = content.indexOf("《");
            if (start != -1) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        String url = context.getResources().getString(com.dalneno.videopaper.R.string.config_register_info_url);
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent();
                            intent.setClass(context, RegisterInfoActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", context.getResources().getString(com.dalneno.videopaper.R.string.user_protocol));
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Replaces the default link look with a fixed pink color and no underline.
                        ds.setColor(linkColor);
                        ds.setUnderlineText(false);
                    }
                }, start, start + 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // With only one mark, lastIndexOf finds the same index, so both spans start there and
            // the six-character policy span overlaps the first.
            start = content.lastIndexOf("《");
            if (start != -1) {
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        String url = context.getResources().getString(com.dalneno.videopaper.R.string.config_login_privacy_url);
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent();
                            intent.setClass(context, RegisterInfoActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("title", context.getResources().getString(com.dalneno.videopaper.R.string.privacy_policy));
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(linkColor);
                        ds.setUnderlineText(false);
                    }
                }, start, start + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            textView.setText(spannableString);
            // Without LinkMovementMethod the ClickableSpans draw but do not respond to taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * Dims and shrinks everything from the first full-width opening parenthesis to the end.
         * With a parenthesis at index 5 of 20 characters, indices 5 to 19 get the color and the
         * 9dp size. Text without one is set unchanged.
         */
        public void setStyledText(TextView textView, int resId) {
            String content = context.getString(resId);
            int i = content.indexOf("（");
            if (i != -1) {
                int color = context.getResources().getColor(com.dalneno.videopaper.R.color.permission_statement_light_black_small);

                SpannableString spannableString = new SpannableString(content);
                spannableString.setSpan(new ForegroundColorSpan(color), i, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(9, true), i, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                textView.setText(spannableString);
            } else {
                textView.setText(content);
            }
        }
    }
}

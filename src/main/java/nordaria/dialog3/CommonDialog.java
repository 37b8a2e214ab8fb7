/*
 * Builds a themed dialog from a Builder that collects a title, icon, message, an optional custom
 * view and up to two buttons, then inflates one of two layouts and fills or hides each region.
 * build() targets the standard layout and swaps the button sides on API level 14 and up, while
 * buildCompact() targets the compact layout and always puts the first button on the right. Each
 * button that has a listener passes a DialogInterface button constant to it and then dismisses the
 * dialog. Setters may be called in any order, but they must come before build or buildCompact,
 * because those read the fields only once.
 */
package nordaria.dialog3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.hilauncherdev.dynamic.R;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.nd.hilauncherdev.kitset.util.TelephoneUtil;

public class CommonDialog extends Dialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters return this so calls can chain. A field left null hides its view rather than showing
     * it empty, except the title, whose text view is always kept.
     */
    public static class Builder {

        protected CharSequence message;
        protected CharSequence title;
        protected CharSequence firstButtonText;
        protected CharSequence secondButtonText;
        protected Drawable icon;
        protected Context context;
        /**
         * The first button is the confirming one: in both build paths its listener receives
         * BUTTON_POSITIVE, whichever side it lands on.
         */
        protected OnClickListener firstButtonListener;
        protected OnClickListener secondButtonListener;
        protected View customView;
        /**
         * Read only by buildCompact, and both start true. A false topVisible hides the top area
         * and drops the root background; a false contentVisible hides the message.
         */
        protected boolean topVisible = true;
        protected boolean contentVisible = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setIcon(int resId) {
            // Loads the drawable at once through the builder's context, so the resource id must be
            // valid when this is called, not only when the dialog is built.
            this.icon = context.getResources().getDrawable(resId);
            return this;
        }

        public Builder setCustomView(View view) {
            this.customView = view;
            return this;
        }

        public Builder setFirstButton(int textId, OnClickListener listener) {
            // Resolves the text through the builder's context right away.
            this.firstButtonText = context.getText(textId);
            this.firstButtonListener = listener;
            return this;
        }

        public Builder setFirstButton(CharSequence text, OnClickListener listener) {
            this.firstButtonText = text;
            this.firstButtonListener = listener;
            return this;
        }

        public Builder setSecondButton(CharSequence text, OnClickListener listener) {
            this.secondButtonText = text;
            this.secondButtonListener = listener;
            return this;
        }

        public CommonDialog build() {
            final CommonDialog dialog = new CommonDialog(context, R.style.Dialog);
            // setContentView must run before any findViewById below, since those lookups search
            // the inflated layout.
            dialog.setContentView(R.layout.common_dialog_layout);

            ViewGroup layout = (ViewGroup) dialog.findViewById(R.id.common_dialog_layout);
            // Width is 90 percent of the current screen width, truncated to int, and the height
            // wraps the content. A 1080-pixel-wide screen gives 972 and a 720 one gives 648.
            int dialogWidth = (int) (ScreenUtil.getCurrentScreenWidth(context) * 0.9f);
            layout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            if (icon != null) {
                ((ImageView) layout.findViewById(R.id.common_dialog_top_icon)).setImageDrawable(icon);
            } else {
                layout.findViewById(R.id.common_dialog_top_icon).setVisibility(View.GONE);
            }

            ((TextView) layout.findViewById(R.id.common_dialog_top_title)).setText(title);

            // The first button starts on the left, and the two are swapped below on API level 14
            // and up.
            CharSequence btnLeftText = firstButtonText;
            CharSequence btnRightText = secondButtonText;

            // from API 14 on, the first button is placed on the right
            if (TelephoneUtil.getApiLevel() >= 14) {
                btnLeftText = secondButtonText;
                btnRightText = firstButtonText;
            }

            // Listeners follow the same swap as the texts, so each side keeps its text and handler
            // paired. On API 14 and up the second button's listener goes to the left.
            OnClickListener btnLeftListener = (TelephoneUtil.getApiLevel() >= 14) ? secondButtonListener :
                    firstButtonListener;

            OnClickListener btnRightListener = (TelephoneUtil.getApiLevel() >= 14) ? firstButtonListener :
                    secondButtonListener;

            // set the left button
            boolean leftBtnExists = false;
            // These flags decide whether the whole bottom bar is hidden once both buttons have
            // been processed.
            boolean rightBtnExists = false;

            if (btnLeftText != null) {
                ((Button) layout.findViewById(R.id.common_dialog_left_button)).setText(btnLeftText);
                // With text but no listener, the button is shown but gets no click handler, so
                // tapping it neither calls back nor dismisses the dialog.
                if (btnLeftListener != null) {
                    final OnClickListener clickListener = btnLeftListener;
                    ((Button) layout.findViewById(R.id.common_dialog_left_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports which logical button was pressed, not its side. On API 14
                            // and up the left button holds the second button, so it passes
                            // BUTTON_NEGATIVE; below that it holds the first button and passes
                            // BUTTON_POSITIVE.
                            clickListener.onClick(dialog, (TelephoneUtil.getApiLevel() >= 14) ? DialogInterface.BUTTON_NEGATIVE :
                                    DialogInterface.BUTTON_POSITIVE);
                            // Runs after the callback, so the dialog closes after every handled
                            // click.
                            dialog.dismiss();
                        }
                    });
                }
                leftBtnExists = true;
            } else {
                // A null text hides the button even if a listener was supplied.
                layout.findViewById(R.id.common_dialog_left_button).setVisibility(View.GONE);
            }

            // set the right button
            if (btnRightText != null) {
                ((Button) layout.findViewById(R.id.common_dialog_right_button)).setText(btnRightText);
                if (btnRightListener != null) {
                    final OnClickListener clickListener = btnRightListener;
                    ((Button) layout.findViewById(R.id.common_dialog_right_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onClick(dialog, (TelephoneUtil.getApiLevel() >= 14) ? DialogInterface.BUTTON_POSITIVE :
                                    DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });
                }
                rightBtnExists = true;
            } else {
                layout.findViewById(R.id.common_dialog_right_button).setVisibility(View.GONE);
            }

            // The bar is hidden only when neither text was set, for example in a message-only
            // dialog.
            if (!(leftBtnExists || rightBtnExists)) {
                layout.findViewById(R.id.common_dialog_bottom_layout).setVisibility(View.GONE);
            }

            // set the content message
            TextView tv = (TextView) layout.findViewById(R.id.common_dialog_content);
            // Lets a message taller than the text view scroll within it.
            tv.setMovementMethod(ScrollingMovementMethod.getInstance());
            if (message != null) {
                tv.setText(message);
            } else {
                tv.setVisibility(View.GONE);
            }

            // set the custom view
            if (customView != null) {
                ((LinearLayout) layout.findViewById(R.id.common_dialog_custom_view_layout)).addView(customView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                // Without a custom view the container is set to GONE, so it takes no layout space.
                layout.findViewById(R.id.common_dialog_custom_view_layout).setVisibility(View.GONE);
            }

            return dialog;
        }

        /**
         * Assembles the dialog like build does, but on the compact layout, with these differences:
         * no icon handling, a button order that does not depend on the API level, and use of the
         * topVisible and contentVisible flags. The bottom bar is never hidden here, even when
         * there are no buttons.
         */
        public CommonDialog buildCompact() {
            final CommonDialog dialog = new CommonDialog(context, R.style.Dialog);
            dialog.setContentView(R.layout.common_dialog_layout_ex);


            if (!topVisible) {
                dialog.findViewById(R.id.common_dialog_top_layout).setVisibility(View.GONE);
                // With the top area gone, the root background is removed as well. This must run
                // after setContentView, because the views only exist from then on.
                dialog.findViewById(R.id.common_dialog_layout).setBackgroundDrawable(null);
            }


            ViewGroup layout = (ViewGroup) dialog.findViewById(R.id.common_dialog_layout);
            // Uses the same 90 percent width rule as build.
            int dialogWidth = (int) (ScreenUtil.getCurrentScreenWidth(context) * 0.9f);
            layout.setLayoutParams(new FrameLayout.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) layout.findViewById(R.id.common_dialog_top_title)).setText(title);

            // the first button is always placed on the right
            CharSequence btnLeftText = secondButtonText;
            CharSequence btnRightText = firstButtonText;

            // The order is fixed: the left button holds the second button and reports
            // BUTTON_NEGATIVE, and the right button holds the first and reports BUTTON_POSITIVE.
            OnClickListener btnLeftListener = secondButtonListener;
            OnClickListener btnRightListener = firstButtonListener;

            // set the left button
            if (btnLeftText != null) {
                ((TextView) layout.findViewById(R.id.common_dialog_left_button)).setText(btnLeftText);
                // As in build, a button with text but no listener is shown but does nothing when
                // clicked.
                if (btnLeftListener != null) {
                    final OnClickListener clickListener = btnLeftListener;
                    ((TextView) layout.findViewById(R.id.common_dialog_left_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.common_dialog_left_button).setVisibility(View.GONE);
            }

            // set the right button
            if (btnRightText != null) {
                ((TextView) layout.findViewById(R.id.common_dialog_right_button)).setText(btnRightText);
                if (btnRightListener != null) {
                    final OnClickListener clickListener = btnRightListener;
                    ((TextView) layout.findViewById(R.id.common_dialog_right_button)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                layout.findViewById(R.id.common_dialog_right_button).setVisibility(View.GONE);
            }

            // set the content message
            TextView tv = (TextView) layout.findViewById(R.id.common_dialog_content);
            // Hiding here is final, because the null check below can only hide the view, never
            // show it again. A false contentVisible therefore wins even when a message is set.
            if (!contentVisible) {
                tv.setVisibility(View.GONE);
            }

            tv.setMovementMethod(ScrollingMovementMethod.getInstance());
            if (message != null) {
                tv.setText(message);
            } else {
                tv.setVisibility(View.GONE);
            }

            // set the custom view
            if (customView != null) {
                ((LinearLayout) layout.findViewById(R.id.common_dialog_custom_view_layout)).addView(customView,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                layout.findViewById(R.id.common_dialog_custom_view_layout).setVisibility(View.GONE);
            }

            // The dialog is returned without being shown; the caller must call show().
            return dialog;
        }
    }
}

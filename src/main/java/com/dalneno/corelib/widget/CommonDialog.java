/*
 * Builds a two-button dialog in code: a vertical white layout holding, in order, a title, a
 * message, a frame for a caller's view and a row of buttons. Each part starts hidden and appears
 * only once it gets non-empty text or a view. A click on either button calls every listener that
 * is set, in a fixed order, and then dismisses the dialog. setContentView is overridden so that
 * callers fill only the frame, while the constructor installs the whole layout through the
 * superclass.
 */
package com.dalneno.corelib.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's two-button dialog: a title, a message or a custom view, a negative (cancel) and a
 * positive (confirm) button. Either button closes the dialog after telling its listener. Built
 * directly or with Builder / AlertDialogBuilder (the AlertDialog.Builder style).
 */
public class CommonDialog extends Dialog {

    /** Positive and negative buttons, as views. */
    public interface OnButtonClickListener {
        void onPositive(View view);

        void onNegative(View view);
    }

    /** Confirm (positive) and cancel (negative) buttons, as views. */
    public interface OnDialogClickListener {
        void onCancelClick(View view);

        void onConfirmClick(View view);
    }

    public static class Builder extends com.dalneno.corelib.widget.AlertDialogBuilder {
        public Builder(Context context) {
            super(context);
        }
    }

    public static class AlertDialogBuilder extends com.dalneno.corelib.widget.AlertDialogBuilder {
        public AlertDialogBuilder(Context context) {
            super(context);
        }
    }

    /**
     * Created once in the constructor; the setters below only change their text and visibility.
     */
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout contentContainer;
    private final Button negativeButton;
    private final Button positiveButton;

    /**
     * Up to three listener kinds can be set at once, and each button click calls all of those that
     * are set.
     */
    private OnButtonClickListener buttonListener;
    private OnDialogClickListener dialogClickListener;
    private DialogInterface.OnClickListener positiveClick;
    private DialogInterface.OnClickListener negativeClick;

    public CommonDialog(Context context) {
        this(context, 0);
    }

    public CommonDialog(Context context, int theme) {
        super(context, theme);
        // Must run before the content is set, since Android rejects window features requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // The padding is 16 dp converted to pixels; at density 2.0 that is 32 px on every side.
        int pad = dp(context, 16);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, pad, 0, pad);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        contentContainer = new FrameLayout(context);
        contentContainer.setVisibility(View.GONE);
        root.addView(contentContainer);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        positiveButton = new Button(context);
        // A width of 0 with weight 1 makes the visible buttons share the row equally; a GONE
        // button takes no space, so a single visible button fills the row. The second button gets
        // a copy because one params object should not be shared between two views.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        buttons.addView(negativeButton, lp);
        buttons.addView(positiveButton, new LinearLayout.LayoutParams(lp));
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        root.addView(buttons);

        // The order is buttonListener, then dialogClickListener, then negativeClick, then dismiss.
        // A listener that throws skips the rest, including the dismissal.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onNegative(v);
                }
                if (dialogClickListener != null) {
                    dialogClickListener.onCancelClick(v);
                }
                if (negativeClick != null) {
                    negativeClick.onClick(CommonDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                dismiss();
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buttonListener != null) {
                    buttonListener.onPositive(v);
                }
                if (dialogClickListener != null) {
                    dialogClickListener.onConfirmClick(v);
                }
                if (positiveClick != null) {
                    positiveClick.onClick(CommonDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                dismiss();
            }
        });
        // This calls the superclass because this class's own setContentView would put the root
        // inside contentContainer, which is one of the root's own children.
        super.setContentView(root);
    }

    /** Title, message, cancel (negative) and confirm (positive) texts. */
    public CommonDialog(Context context, CharSequence title, CharSequence message, CharSequence cancelText,
                        CharSequence confirmText) {
        // Passes a null content view, so only the title and message texts are used.
        this(context, title, message, null, cancelText, confirmText);
    }

    /** Title, message or content view, negative and positive texts; null parts are left out. */
    public CommonDialog(Context context, CharSequence title, CharSequence message, View contentView,
                        CharSequence negativeText, CharSequence positiveText) {
        // Builds the layout first with theme 0; the setters below rely on the views that already
        // exist.
        this(context);
        setTitle(title);
        setMessage(message);
        if (contentView != null) {
            setContentView(contentView);
        }
        // Null listeners mean the buttons only close the dialog. A null or empty text keeps that
        // button hidden.
        setNegativeButton(negativeText, null);
        setPositiveButton(positiveText, null);
    }

    private static int dp(Context context, int dp) {
        // Rounds to the nearest pixel. For example, 15 dp at density 1.5 gives 22.5 + 0.5 = 23.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        // TextUtils.isEmpty is true for both null and "", so either hides the title.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /** Puts the view in the dialog's content area, between the texts and the buttons. */
    @Override
    public void setContentView(View view) {
        // Replaces any earlier view. The view must not already have a parent, or addView throws.
        contentContainer.removeAllViews();
        contentContainer.addView(view);
        contentContainer.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // Replaces any earlier listener for this button; the click handler reads it at click time.
        positiveClick = listener;
    }

    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        negativeClick = listener;
    }

    /** A third button in the button row; the dialog closes after its listener ran. */
    public void setExtraButton(CharSequence text, final View.OnClickListener listener) {
        // Each call adds one more button after the positive one. Its clicks call only the given
        // listener, not the dialog's three listener kinds.
        Button extraButton = new Button(getContext());
        extraButton.setText(text);
        extraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        ((ViewGroup) positiveButton.getParent()).addView(extraButton,
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * One listener at a time; setting a new one replaces the old one, and null removes it.
     */
    public void setButtonListener(OnButtonClickListener listener) {
        this.buttonListener = listener;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.dialogClickListener = listener;
    }
}

/*
 * Builds a confirm dialog entirely in code: an optional title, an optional message, and a row of
 * two equal-width buttons, with cancel on the left and confirm on the right. Empty button labels
 * fall back to the platform cancel and OK strings, and an empty title or message hides its view. A
 * click on either button dismisses the dialog, then calls the OnButtonClickListener, the
 * ConfirmClickListener and the OnDialogClickListener in that order, each only if set. The
 * seven-argument constructor can also make the message clickable; a tap on it dismisses the dialog
 * and forwards to a separate handler.
 */
package nordaria.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Description: 确认对话框: 标题、可选的说明文字、取消与确认两个按钮. 点按钮后对话框关闭, 再通知监听者.
 */
public class ConfirmDialog extends Dialog {

    /** 确认/取消 */
    public interface OnButtonClickListener {
        /**
         * Called after dismiss when the right-hand button is tapped.
         */
        void onConfirm(View v);

        void onCancel(View v);
    }

    /**
     * This and the next three interfaces add no methods. Any of them can be passed to
     * setOnButtonClickListener, setButtonListener or setCallback, and all of them land in the same
     * listener field.
     */
    public interface ButtonListener extends OnButtonClickListener {
    }

    public interface ConfirmDialogListener extends OnButtonClickListener {
    }

    public interface ClickListener extends OnButtonClickListener {
    }

    public interface Callback extends OnButtonClickListener {
    }

    /**
     * The same two events under different method names, held in a field of its own so it can be
     * set alongside the other listener types.
     */
    public interface OnDialogClickListener {
        void onConfirmed(View v);

        void onCancelled(View v);
    }

    /**
     * Another pair of callbacks for the same two clicks, stored in clickListener through the
     * ConfirmClickListener overload of setClickListener.
     */
    public interface ConfirmClickListener {
        void onConfirmClick(View v);

        void onCancelClick(View v);
    }

    private final TextView titleView;
    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;
    /**
     * Three independent slots: setting one does not clear the others, so one click can notify up
     * to three listeners.
     */
    private OnButtonClickListener listener;
    private ConfirmClickListener clickListener;
    private OnDialogClickListener dialogClickListener;

    public ConfirmDialog(Context context) {
        this(context, null, null, null, null);
    }

    public ConfirmDialog(Context context, String title, String cancel, String confirm) {
        this(context, title, null, cancel, confirm);
    }

    /**
     * Any text argument may be null; the title and message views are then hidden and the buttons
     * get the platform default labels.
     */
    public ConfirmDialog(Context context, String title, CharSequence message, String cancel, CharSequence confirm) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // Twenty dp of padding on the left, top and right and twelve at the bottom, converted to
        // pixels with dp below.
        int pad = dp(context, 20);
        root.setPadding(pad, pad, pad, dp(context, 12));

        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setTextColor(Color.DKGRAY);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, dp(context, 10), 0, 0);
        root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, dp(context, 16), 0, 0);
        cancelButton = new Button(context);
        confirmButton = new Button(context);
        // Zero width with a weight of 1 on each button splits the row evenly between the two.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        setTitleText(title);
        setMessage(message);
        // TextUtils.isEmpty treats null and empty alike, so ConfirmDialog(context) shows the
        // platform cancel and OK labels.
        cancelButton.setText(TextUtils.isEmpty(cancel) ? context.getString(android.R.string.cancel) : cancel);
        confirmButton.setText(TextUtils.isEmpty(confirm) ? context.getString(android.R.string.ok) : confirm);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before notifying, so listeners run with the dialog already closing;
                // the confirm button keeps the same order.
                dismiss();
                if (listener != null) {
                    listener.onCancel(v);
                }
                if (clickListener != null) {
                    clickListener.onCancelClick(v);
                }
                if (dialogClickListener != null) {
                    dialogClickListener.onCancelled(v);
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm(v);
                }
                if (clickListener != null) {
                    clickListener.onConfirmClick(v);
                }
                if (dialogClickListener != null) {
                    dialogClickListener.onConfirmed(v);
                }
            }
        });
    }

    /**
     * @param messageClickable 说明文字可点, 点时交给messageClick(如开通会员)
     */
    public ConfirmDialog(Context context, String title, CharSequence message, String cancel, CharSequence confirm,
                         boolean messageClickable, final View.OnClickListener messageClick) {
        this(context, title, message, cancel, confirm);
        // Needs both the flag and a handler; otherwise the message stays plain text that does not
        // respond to taps.
        if (messageClickable && messageClick != null) {
            // The message is recoloured, and a tap on it dismisses the dialog and calls only
            // messageClick, skipping every button listener.
            messageView.setTextColor(Color.parseColor("#FFFF6A00"));
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    messageClick.onClick(v);
                }
            });
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel: 10 dp at density 1.33 gives 13.3 + 0.5
     * = 13.8, which truncates to 13.
     */
    private static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setTitleText(CharSequence title) {
        titleView.setText(title);
        // Uses GONE rather than INVISIBLE, so an empty title takes no space and the message moves
        // up.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * This setter, setButtonListener, setCallback and the ClickListener overload all replace the
     * same field, so the last call wins.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setButtonListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setCallback(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.dialogClickListener = listener;
    }

    /**
     * The overload is chosen by argument type: a ClickListener goes into the shared listener slot,
     * while a ConfirmClickListener goes into its own slot below.
     */
    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public void setClickListener(ConfirmClickListener listener) {
        this.clickListener = listener;
    }
}

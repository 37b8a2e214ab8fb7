/*
 * Payment prompt built with the clickable-message ConfirmDialog constructor, with the pay label on
 * the confirm button. Inside this class its own OnButtonClickListener shadows the parent's;
 * setOnButtonClickListener adapts it, mapping confirm to onPositiveClick and cancel to
 * onNegativeClick.
 */
package nordaria.dialog;

import android.content.Context;
import android.view.View;

/**
 * Description: 付费提示: 说明(可点去开通会员)、取消与付款两个按钮
 */
public class PayTipDialog extends ConfirmDialog {

    public interface OnButtonClickListener {
        void onPositiveClick(View v);

        void onNegativeClick(View v);
    }

    public PayTipDialog(Context context, String title, CharSequence message, String cancel, CharSequence pay,
                        boolean messageClickable, View.OnClickListener messageClick) {
        super(context, title, message, cancel, pay, messageClickable, messageClick);
    }

    public void setOnButtonClickListener(final OnButtonClickListener listener) {
        // Passing the parent-type anonymous class selects the inherited overload, so this call
        // does not recurse.
        setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onConfirm(View v) {
                if (listener != null) {
                    listener.onPositiveClick(v);
                }
            }

            @Override
            public void onCancel(View v) {
                if (listener != null) {
                    listener.onNegativeClick(v);
                }
            }
        });
    }
}

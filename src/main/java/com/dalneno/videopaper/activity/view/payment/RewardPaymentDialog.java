/*
 * Builds a dialog with a numeric field and a confirm button; the coin balance is read once, when
 * the dialog is made, and shown in the hint. Confirm checks the amount against that balance and
 * starts the payment. Its result comes back as a message: on 0 a success toast shows and the
 * dialog closes, otherwise a failure toast shows and the dialog stays open.
 */
package com.dalneno.videopaper.activity.view.payment;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dalneno.corelib.bean.CoinInfoBean;
import com.dalneno.corelib.bean.MediaItem;

import nordaria.common.ToastUtil2;
import nordaria.reflect.AppReflectBridge;
import nordaria.restype.ResTypes;

import video.plugin.felink.com.lib_videodetail.R;

/**
 * Lets the signed-in user reward a video's author with coins from the balance. The payment goes
 * through AppReflectBridge.payByBalance; its result (0 paid, anything else not paid) comes back
 * as a message on this dialog's handler.
 */
public class RewardPaymentDialog extends Dialog {

    private static final int MSG_PAY_BY_BALANCE = 1000;

    private final MediaItem info;
    private final EditText coinsView;
    /**
     * Not refreshed after the dialog is built, so amounts are checked against the balance as it
     * was then. Missing balance info counts as 0, which rejects every amount.
     */
    private int balance;

    /**
     * Bound to the main looper, so the toast and dismiss run on the UI thread whichever thread
     * sends the result.
     */
    private final Handler payHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_PAY_BY_BALANCE) {
                ToastUtil2.show(getContext().getString(msg.arg1 == 0
                        ? R.string.reward_author_success : R.string.reward_author_failed));
                if (msg.arg1 == 0) {
                    dismiss();
                }
            }
        }
    };

    public RewardPaymentDialog(Context context, MediaItem info) {
        super(context);
        this.info = info;
        setTitle(R.string.reward_author_title);
        CoinInfoBean coins = AppReflectBridge.getCoinBalance(context);
        balance = coins != null ? coins.coinBalance : 0;

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        coinsView = new EditText(context);
        coinsView.setInputType(InputType.TYPE_CLASS_NUMBER);
        coinsView.setHint(context.getString(R.string.reward_author_hint, balance));
        layout.addView(coinsView);
        Button confirm = new Button(context);
        confirm.setText(R.string.reward_author_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        layout.addView(confirm);
        setContentView(layout);
    }

    private void pay() {
        String text = coinsView.getText().toString().trim();
        // Text of more than nine digits is read as 0 and rejected, so parseInt never overflows:
        // 999999999 parses, while 1000000000 does not.
        int coins = TextUtils.isEmpty(text) || text.length() > 9 ? 0 : Integer.parseInt(text);
        // Example: with a balance of 50, amounts 1 to 50 go through; 0, a blank field or 51 show
        // the invalid toast and keep the dialog open.
        if (coins <= 0 || coins > balance) {
            ToastUtil2.show(getContext().getString(R.string.reward_author_invalid));
            return;
        }
        AppReflectBridge.payByBalance(getContext(), info.userId, coins, info.title, true,
                ResTypes.TYPE_VIDEO, Float.parseFloat(info.id), payHandler);
    }
}

/*
 * Stand-in for the pay center SDK's direct payment screen (pay without the panel), which is not
 * served: it takes no payment, reports "unpaid" to the waiting callback and closes.
 */
package com.vellano.account.pay;

import android.app.Activity;
import android.os.Bundle;

import nordaria.payment.PaymentCore;

public class PaymentDirectV2Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentCore.PaymentCallback callback = PaymentCore.callback;
        PaymentCore.callback = null;
        if (callback != null) {
            callback.onPaymentResult(PaymentCore.RESULT_UNPAID, "unpaid");
        }
        finish();
    }
}

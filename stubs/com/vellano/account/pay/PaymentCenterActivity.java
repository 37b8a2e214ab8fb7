/*
 * Stand-in for the pay center SDK's payment screen (the panel with WeChat / Alipay / balance),
 * which is not served: it takes no payment, reports "unpaid" to the waiting callback and closes.
 */
package com.vellano.account.pay;

import android.app.Activity;
import android.os.Bundle;

import nordaria.paycenter.PaymentCenterConfig;
import nordaria.payment.PaymentCore;

public class PaymentCenterActivity extends Activity {

    /** The settings of the payment now open, set by PaymentLauncher before the screen starts. */
    public static PaymentCenterConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PaymentCore.PaymentCallback callback = PaymentCore.callback;
        PaymentCore.callback = null;
        config = null;
        if (callback != null) {
            callback.onPaymentResult(PaymentCore.RESULT_UNPAID, "unpaid");
        }
        finish();
    }
}

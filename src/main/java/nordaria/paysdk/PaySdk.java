package nordaria.paysdk;

import nordaria.payment.PaymentCore;

/**
 * The payment center's callback types.
 */
public class PaySdk {

    /** How a payment ended: code 0 is paid, any other code a failure; orderId names the order. */
    public interface OnPayListener extends PaymentCore.PaymentCallback {
        void onResult(int code, String orderId);

        /** The pay center's callback form hands on to onResult. */
        @Override
        default void onPaymentResult(int result, String msg) {
            onResult(result, msg);
        }
    }
}

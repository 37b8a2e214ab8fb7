/*
 * Stand-in for the core of the pay center SDK (balance payment, recharge, pay account), which is
 * not served: every payment and recharge answers "unpaid", there is no pay account and no
 * payment record.
 */
package nordaria.payment;

import android.content.Context;

import com.vellano.account.pay.bean.AccountInfo;

public class PaymentCore {

    /** The result code of a payment that did not happen. */
    public static final int RESULT_UNPAID = -1;

    /** How a payment ended: 0 is paid, anything else not paid. */
    public interface PaymentCallback {
        void onPaymentResult(int result, String msg);
    }

    /** The callback of the payment screen now open. */
    public static PaymentCallback callback;

    public static void recharge(Context context, long buyPrice, int settleupWay, String itemName,
                                boolean onlyOnce, int payType, float overseaPrice, boolean silent,
                                PaymentCallback payCallback) {
        if (payCallback != null) {
            payCallback.onPaymentResult(RESULT_UNPAID, "unpaid");
        }
    }

    /** The pay account of the user; null, as no pay account is reachable. */
    public static AccountInfo loadAccountInfo(Context context) {
        return null;
    }

    /** A page of the recharge records as JSON; "" as there are none. */
    public static String getDisplayText(Context context, int pageIndex, int pageSize) {
        return "";
    }

    /** A page of the balance payment records as JSON; "" as there are none. */
    public static String getPriceText(Context context, int pageIndex, int pageSize) {
        return "";
    }
}

package nordaria.paysdk;

/**
 * The payment center's callback types.
 */
public class PaySdk {

    /** How a payment ended: code 0 is paid, any other code a failure; orderId names the order. */
    public interface OnPayListener {
        void onResult(int code, String orderId);
    }
}

/*
 * Stand-in for the pay center SDK's screen settings, which are not served; callers only pass it
 * on to the pay center screen.
 */
package nordaria.paycenter;

public class PaymentCenterConfig {
}

/*
 * Stand-in for the pay center SDK's screen settings, which are not served; callers only pass it
 * on to the pay center screen. It carries the coupon view the screen binds its coupons to.
 */
package nordaria.paycenter;

import nordaria.coupon.CouponBinder;

public class PaymentCenterConfig {

    public final CouponBinder couponBinder;

    public PaymentCenterConfig(CouponBinder couponBinder) {
        this.couponBinder = couponBinder;
    }
}

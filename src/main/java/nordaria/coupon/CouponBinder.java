package nordaria.coupon;

public class CouponBinder {
}
